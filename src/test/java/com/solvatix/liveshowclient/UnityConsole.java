/*
 * Lets a person play Unity's side from the console. main runs the one session test under JUnit;
 * session starts MainActivity, turns each line of standard input into a reflective call on it, and
 * prints the results and the log. The other tests reuse start() to launch the activity the same
 * way.
 */
package com.solvatix.liveshowclient;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Does Unity's part by hand: starts MainActivity under Robolectric with the launch extra
 * solvatix_live set to the first argument (none without one), then calls one public method of
 * MainActivity per input line, "method arg1 arg2 ...", and shows the log.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityConsole {
	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		if (args.length > 0) {
			// Robolectric loads this class again for the session, so the extra goes through a property.
			System.setProperty("solvatix_live", args[0]);
		}
		// Only the session method runs; the exit code is 0 when it passed and 1 when it failed or
		// threw.
		boolean ok = new JUnitCore().run(Request.method(UnityConsole.class, "session")).wasSuccessful();
		System.exit(ok ? 0 : 1);
	}

	/** Starts MainActivity as the launcher does, with the launch extra when it is not null. */
	static ActivityController<MainActivity> start(String extra) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		if (extra != null) {
			intent.putExtra("solvatix_live", extra);
		}
		// setup() takes the activity through create, start and resume to visible, and the idle
		// after it runs whatever those steps posted.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	@Test
	public void session() throws Exception {
		// Log entries are printed as they are written, so each call's log follows its input line.
		ShadowLog.stream = System.out;
		ActivityController<MainActivity> controller = start(System.getProperty("solvatix_live"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			// Arguments are split on whitespace, so none can hold a space; a blank line gives an
			// empty first word and is skipped.
			String[] words = line.trim().split("\\s+");
			if (!words[0].isEmpty()) {
				call(controller.get(), words[0], Arrays.copyOfRange(words, 1, words.length));
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void call(MainActivity activity, String name, String[] args) {
		// Only methods declared in MainActivity itself are searched, not inherited ones. The first
		// public method with the same name and argument count is called, and getDeclaredMethods
		// gives no fixed order among overloads.
		for (Method method : MainActivity.class.getDeclaredMethods()) {
			if (method.getName().equals(name) && Modifier.isPublic(method.getModifiers())
					&& method.getParameterCount() == args.length) {
				try {
					Object[] values = new Object[args.length];
					for (int i = 0; i < args.length; i++) {
						Class<?> type = method.getParameterTypes()[i];
						// For an int parameter, "7" becomes 7. For a boolean, anything but "true"
						// in any case becomes false. Other parameters get the text as it is, and a
						// word that is not a number ends in the generic error line below.
						values[i] = type == int.class ? Integer.valueOf(args[i])
								: type == boolean.class ? Boolean.valueOf(args[i]) : args[i];
					}
					Object result = method.invoke(activity, values);
					if (method.getReturnType() != void.class) {
						System.out.println("=> " + result);
					}
				} catch (InvocationTargetException e) {
					// The cause is what the method itself threw.
					System.out.println("error: " + name + " threw " + e.getCause());
				} catch (Exception e) {
					System.out.println("error: " + name + ": " + e);
				}
				return;
			}
		}
		System.out.println("error: no public method " + name + " with " + args.length + " arguments");
	}
}
