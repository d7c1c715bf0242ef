/*
 * Starts MainActivity under Robolectric and checks the calls Unity makes on it, with device state
 * set through Robolectric shadows before each call reads it. Whatever MainActivity sends to Unity
 * is found again in the Robolectric log. The helpers here search that log, and the other test
 * classes reuse unity() to do the same.
 */
package com.solvatix.liveshowclient;

import static com.solvatix.liveshowclient.UnityConsole.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static final String LAUNCH = "{\"test_mode\":\"true\",\"start_type\":\"1\"}";

	/** The texts that reached Unity's IMController through the given method, once the main looper is idle. */
	static List<String> unity(String method) {
		// Callbacks posted to the main looper send their Unity messages only when the looper runs,
		// so it is drained before the log is read.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> texts = new ArrayList<>();
		// The colon and space close the method name, so "OnText" cannot match a line for
		// "OnTextReceived". For method OnTextReceived, the line "IMController.OnTextReceived:
		// Bob:bob:hello" gives "Bob:bob:hello".
		String prefix = "IMController." + method + ": ";
		// The log keeps everything since the test began, so a repeated call also returns earlier
		// texts, in the order they were logged.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage")) {
			if (item.msg.startsWith(prefix)) {
				texts.add(item.msg.substring(prefix.length()));
			}
		}
		return texts;
	}

	/**
	 * True when some log entry under tag has exactly msg as its text; unlike unity(), it does not
	 * run the main looper first.
	 */
	static boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(msg)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void startSetsUpTestModeSpeechImBatteryAndAnalytics() {
		// SDK_APPID is static and other tests change it, so each test sets the value it expects to
		// start from.
		MainActivity.SDK_APPID = 1400000000;
		ActivityController<MainActivity> controller = start(LAUNCH);
		Application app = RuntimeEnvironment.getApplication();
		assertFalse(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());
		assertTrue(logged("Unity", "Login XUNFEI Success"));
		assertTrue(logged("Unity", "MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL)"));

		// LAUNCH turns test mode on, so this login is expected to raise the app id by one, from
		// 1400000000 to 1400000001.
		controller.get().login("start1", "sig", "Starter", "startroom");
		assertEquals(1400000001, MainActivity.SDK_APPID);
		assertEquals(Collections.singletonList("start1:"), unity("OnGroupMessageReceived"));
	}

	@Test
	public void startWithoutTestModeKeepsTheAppIdAndReturnsTheLaunchExtra() {
		MainActivity.SDK_APPID = 1400000000;
		MainActivity activity = start("{}").get();
		// getPlatformData returns the launch extra as it came in, and null when there was none.
		assertEquals("{}", activity.getPlatformData());
		activity.loginIm("plain1", "sig", "Plain");
		// Without test mode the IM login leaves the app id alone; after SetTestMode(true), the
		// same login adds one.
		assertEquals(1400000000, MainActivity.SDK_APPID);
		activity.SetTestMode(true);
		activity.loginIm("plain1", "sig", "Plain");
		assertEquals(1400000001, MainActivity.SDK_APPID);

		// Reset, because the lines above left the value at 1400000001.
		MainActivity.SDK_APPID = 1400000000;
		MainActivity bare = start(null).get();
		assertNull(bare.getPlatformData());
		bare.loginIm("plain2", "sig", "Plain");
		assertEquals(1400000000, MainActivity.SDK_APPID);
	}

	@Test
	public void batteryPercentComesFromTheStickyBroadcast() {
		MainActivity activity = start(null).get();
		// 0 until a battery broadcast has been received.
		assertEquals(0, activity.getBatteryReceiver());
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
		shadowOf(Looper.getMainLooper()).idle();
		// Level 45 of scale 50 is expected as a percentage: 45 * 100 / 50 = 90.
		assertEquals(90, activity.getBatteryReceiver());
	}

	@Test
	public void gsmSignalIsReportedWhileListening() {
		MainActivity activity = start(null).get();
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// 0 before any signal strength has been reported.
		assertEquals(0, activity.getGsmSignalStrength("true"));
		shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
				Collections.<CellSignalStrength>singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-73).build())).build());
		// An RSSI of -73 is expected as 20, which matches the GSM scale (rssi + 113) / 2 = (-73 +
		// 113) / 2.
		assertEquals(Collections.singletonList("20"), unity("onStrengthsChanged"));
		// Called with "false", it still returns the last value, 20.
		assertEquals(20, activity.getGsmSignalStrength("false"));
		shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().build());
		// The change after the "false" call sends no second report, so the count stays at one.
		assertEquals(1, unity("onStrengthsChanged").size());
	}

	@Test
	public void wifiLevelNeedsAConnectedNetwork() {
		MainActivity activity = start(null).get();
		// 0 while no network is connected.
		assertEquals(0, activity.getWifiStrength());
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setBSSID("00:11:22:33:44:55");
		shadowOf(info).setRssi(-50);
		WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(info);
		assertEquals(4, activity.getWifiStrength());
	}

	@Test
	public void headsetFlagsFollowTheDevice() {
		MainActivity activity = start(null).get();
		assertFalse(activity.getHeadsetState());
		assertFalse(activity.getBluetoothHeadsetState());
		((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.HEADSET,
				BluetoothProfile.STATE_CONNECTED);
		assertTrue(activity.getHeadsetState());
		assertTrue(activity.getBluetoothHeadsetState());
	}

	@Test
	public void deviceIdentity() {
		MainActivity activity = start(null).get();
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("356938035643809");
		assertEquals("356938035643809", activity.GetDeviceID());
		shadowOf(tm).setReadPhoneStatePermission(false);
		// Once the read-phone-state permission is taken away, the call gives "-1" instead of the
		// ID set above.
		assertEquals("-1", activity.GetDeviceID());

		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("a4:5e:60:11:22:33");
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		assertEquals("a4:5e:60:11:22:33", activity.GetMacAddress());

		ShadowBuild.setManufacturer("Acme");
		ShadowBuild.setModel("X1");
		// Expected as the manufacturer and the model joined by a hyphen.
		assertEquals("Acme-X1", activity.GetDeviceModel());
		assertEquals(35, activity.GetSDKNumber());
	}

	@Test
	public void musicVolumeIsSetAndReadBack() {
		MainActivity activity = start(null).get();
		activity.setMusicVolume(7);
		assertEquals(7, activity.getMusicVolume());
	}

	@Test
	public void brightnessSwitchesToManualAndIsReadBack() {
		MainActivity activity = start(null).get();
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
		// Setting a brightness is expected to move the mode from automatic (1) to manual (0),
		// which the check below reads.
		activity.setScreenBritness(100);
		assertEquals(0, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
		assertEquals(100, activity.getScreenBrightness());
	}

	@Test
	public void quitFinishesAndDestroyReleasesReceiverAndPlayer() {
		ActivityController<MainActivity> controller = start(null);
		controller.get().quitUnityActivity();
		// The looper runs before isFinishing is read, so a finish posted to it still counts.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().isFinishing());
		// Pause and stop come before destroy, as in the real lifecycle; destroy must unregister
		// the battery receiver and log "quit" under the UnityPlayer tag.
		controller.pause().stop().destroy();
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());
		assertTrue(logged("UnityPlayer", "quit"));
	}
}
