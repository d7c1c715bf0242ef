/*
 * Checks that starting MainActivity opens an analytics session, and that its events and the pause
 * reach the analytics SDK. The check polls the settings the SDK saves in the application's shared
 * preferences.
 */
package com.solvatix.liveshowclient;

import static com.solvatix.liveshowclient.UnityConsole.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The analytics SDK keeps the first application it sees for as long as its classes live, so this
 * test has a Robolectric sandbox of its own (a config no other test has) and reads the SDK's state
 * from that application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.solvatix.liveshowclient")
public class AnalyticsTest {
	/** The analytics SDK writes from its own thread: waits up to ten seconds for the key. */
	static String analyticsValue(String key) throws InterruptedException {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("umeng_general_config", 0);
		// 200 tries of 50 ms make up the ten seconds, and the loop ends early once the key
		// appears.
		for (int i = 0; i < 200 && !prefs.contains(key); i++) {
			Thread.sleep(50);
			// Running the main looper between tries lets any work the SDK posted there happen.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A key that never appears reads as the text "null", which is what the session check
		// compares against.
		return String.valueOf(prefs.getAll().get(key));
	}

	@Test
	public void sessionAndEventsReachTheSdk() throws Exception {
		ActivityController<MainActivity> controller = start(null);
		assertNotEquals("null", analyticsValue("session_id"));
		controller.get().Analytics_OnEvent("gift_open");
		controller.get().Analytics_OnEventKV("gift_send", "gift", "12");
		controller.pause();
		// Expects "2" under ekvc once both events above are logged and the pause has run.
		assertEquals("2", analyticsValue("ekvc"));
		assertNotEquals("0", analyticsValue("a_end_time"));
	}
}
