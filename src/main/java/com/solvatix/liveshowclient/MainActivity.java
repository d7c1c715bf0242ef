/*
 * Serves as the Android side of a Unity activity. Unity calls its public methods for device
 * readings, analytics events, Tencent IM group chat and iFlytek dictation, and results that arrive
 * later go back through UnityPlayer.UnitySendMessage to the IMController object. onCreate reads
 * the launch JSON for test mode, then sets up the recognizer, the IM listeners and the battery
 * receiver. IM work runs as callback chains: login stores the group, loginIm logs in and then sets
 * the nickname and joins the group, and the join announces "Join". logOut announces "Quit", then
 * quits the group, then logs out. Incoming messages are filtered to the stored group and forwarded
 * by element type.
 */
package com.solvatix.liveshowclient;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.tencent.TIMCallBack;
import com.tencent.TIMConnListener;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFaceElem;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMGroupTipsType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;
import com.tencent.TIMUserStatusListener;
import com.tencent.TIMValueCallBack;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state sits in instance fields shared between Unity calls and SDK callbacks: the group, the
 * nickname, cached battery and signal values, and the accumulated voice text.
 */
public class MainActivity extends UnityPlayerActivity {
	/**
	 * Created once in onCreate after initSpeech; StartRecording and StopRecording drive it.
	 */
	SpeechRecognizer mIat;
	/**
	 * Collects dictation text across onResult calls; StartRecording clears it and the final result
	 * sends it to Unity.
	 */
	String voiceResult = "";
	public static int SDK_APPID = 1400000000; // 正式环境 AppID，测试模式在 loginIm 中切换
	/**
	 * Passed to TIMUser as a decimal string, together with SDK_APPID, in loginIm.
	 */
	public static final int ACCOUNT_TYPE = 7156;

	/**
	 * Set by loginIm and read in its success callback to set the IM nickname.
	 */
	String nickName = "";
	/**
	 * Starts as the empty string and is set by login; the join notice, the leave chain and the
	 * incoming-message filter all read this field.
	 */
	String groupId = "";
	int totalMembers = 0;

	/**
	 * Gets signal updates only while getGsmSignalStrength has registered it; each update is sent
	 * to Unity and cached.
	 */
	private class MyPhoneStateListener extends PhoneStateListener {

		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			// The value is the raw GSM ASU reading, not a level, and it is sent to Unity as a
			// decimal string.
			int asu = signalStrength.getGsmSignalStrength();
			Log.i("Unity", "GsmSignalStrength = " + asu);
			UnityPlayer.UnitySendMessage("IMController", "onStrengthsChanged",
					asu + "");
			gsmSignalStrength = asu;
		}

	}

	/**
	 * True while MyListener is registered, so repeated calls neither register nor unregister it
	 * twice.
	 */
	boolean isRequest = false;
	/**
	 * Last ASU value from the listener; it stays 0 until the first callback arrives.
	 */
	int gsmSignalStrength = 0;

	AudioManager mAudioManager;
	TelephonyManager Tel;
	MyPhoneStateListener MyListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		 // The launch data is an optional JSON extra; without it, TestMode keeps its default of
		 // false.
		 PlatformDataStr = getIntent().getStringExtra("solvatix_live");
		 if(PlatformDataStr!=null && ""!=PlatformDataStr)
		 {
			 try
			 {
				 JSONObject jsonObject = new JSONObject(PlatformDataStr);
				 // getString throws JSONException when a key is missing. A missing test_mode
				 // therefore skips the rest and leaves TestMode false, while a present test_mode
				 // with no start_type still sets TestMode before the throw.
				 if("true".equals(jsonObject.getString("test_mode")))
				 {
					 TestMode = true;
				 }
				 String star_type = jsonObject.getString("start_type");
				 if("1".equals(star_type))
				 {
				 }
				 
			 } catch (JSONException e){
			     e.printStackTrace();
			 }
		 }
		
		 Log.e("Unity", "MainActivity.TestMode="+TestMode);
		// The speech utility is created before the recognizer, and the recognizer reports its
		// setup result to mInitListener.
		initSpeech(this);
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		Log.e("Unity", "SpeechUtility.createUtility");

		// 添加消息接收监听器
		TIMManager.getInstance().addMessageListener(iMessageListener);
		// 设置连接状态事件监听器
		TIMManager.getInstance().setConnectionListener(imConnListener);

		// The message and connection listeners are attached before init and the user status
		// listener after it.
		TIMManager.getInstance().init(getApplicationContext());
		TIMManager.getInstance().setUserStatusListener(userStatusListener);
		Log.e("Unity", "TIMManager.getInstance().init");
		MyListener = new MyPhoneStateListener();
		// Only fetched here; signal updates start when Unity calls getGsmSignalStrength with
		// "true".
		Tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		// Battery-changed broadcasts are sticky, so registering delivers the current level at once
		// and currentBattery is filled without waiting for a change.
		registerReceiver(receiver, intentFilter);
		Log.e("Unity", "IntentFilter(Intent.ACTION_BATTERY_CHANGED);");
		try
		{
			// Reads this package's manifest meta-data; a NameNotFoundException is only printed.
			ApplicationInfo ai =this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			// The analytics scenario is set only when the manifest meta-data has SOLVATIX_APPTYPE.
			if(ai.metaData.containsKey("SOLVATIX_APPTYPE"))
			{
				MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
				Log.e("Unity", "MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL)");
			}
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking pairs this call with the one in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	@Override
	public void onDestroy() {
		// The receiver and the signal strength listener are unregistered and the Unity player quit
		// before the activity itself is destroyed.
		unregisterReceiver(receiver);
		Tel.listen(MyListener, PhoneStateListener.LISTEN_NONE);
		mUnityPlayer.quit();
        super.onDestroy();
		Log.i("Unity", "MainActivity.onDestroy");
	}

	/**
	 * Static so it can run with any Context; the log prints true when createUtility returned null.
	 */
	public static void initSpeech(Context context) {
		SpeechUtility u = SpeechUtility.createUtility(context,
				"appid=YOUR_IFLYTEK_APPID,force_login=true");
		Log.i("Unity", "SpeechUtility.createUtility " + (null == u));
	}

	/**
	 * Reports only wired headsets; Bluetooth is checked by getBluetoothHeadsetState.
	 */
	public boolean getHeadsetState() {
		AudioManager audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);

		return audioManager.isWiredHeadsetOn();
	}

	/**
	 * 
	 * 判断蓝牙耳机是否连接
	 * 
	 * @return
	 */
	public boolean getBluetoothHeadsetState() {
		// Returns true only when the headset profile is connected; disconnected and transitional
		// states such as connecting both give false.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (BluetoothProfile.STATE_CONNECTED == adapter
				.getProfileConnectionState(BluetoothProfile.HEADSET)) {
			return true;
		} else if (adapter
				.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_DISCONNECTED) {
			return false;
		} else {
			return false;
		}
	}

	// ==============================={获取电量}=============================
	private class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The percentage uses integer arithmetic: level 45 of scale 100 gives 45, level 3 of
			// scale 4 gives 75, and fractions are truncated.
			int level = intent.getExtras().getInt("level");
			int scale = intent.getExtras().getInt("scale");
			int powerpercent = level * 100 / scale;

			currentBattery = powerpercent;
		}
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private BatteryReceiver receiver = new BatteryReceiver();
	/**
	 * Updated from the battery broadcast; getBatteryReceiver returns this cached percentage
	 * instead of querying the system.
	 */
	int currentBattery = 0;

	public int getBatteryReceiver() {
		return currentBattery;
	}

	// ===============================信号强度====================================
	public int getGsmSignalStrength(String type) {
		// Any argument other than exactly "true", including null, stops listening. The returned
		// value is the cached one, so the call that starts listening still returns the previous
		// reading, which is 0 at first.
		if ("true".equals(type)) {
			if (isRequest == false) {
				Tel.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
				isRequest = true;
			}
		} else {
			if (isRequest == true) {
				Tel.listen(MyListener, PhoneStateListener.LISTEN_NONE);
				isRequest = false;
			}
		}
		return gsmSignalStrength;
	}

	/**
	 * wifi强度
	 * 
	 * @return
	 */
	public int getWifiStrength() {
		WifiManager wifiManager = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		int wifiLevel = 0;
		// A null BSSID means no connection and gives 0. Otherwise the RSSI maps to a level from 0
		// to 4, higher meaning stronger.
		if (wifiInfo.getBSSID() != null) {
			wifiLevel = WifiManager
					.calculateSignalLevel(wifiInfo.getRssi(), 5);
		}
		return wifiLevel;
	}

	// =============================声音调节==============================
	/**
	 * 设置音量
	 * 
	 * @param Voll
	 */
	public void setMusicVolume(int Voll) {
		// Voll is an absolute index on the music stream, and its valid range depends on the device
		// maximum; no volume UI appears because only FLAG_ALLOW_RINGER_MODES is passed.
		AudioManager mAudioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Voll,
				AudioManager.FLAG_ALLOW_RINGER_MODES);

		Log.i("Unity", "当前音量为：" + Voll);
	}

	/**
	 * 
	 * @return int 当前音量
	 */
	public int getMusicVolume() {

		AudioManager mAudioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
		// Returns the current music stream index, on the same scale that setMusicVolume takes.
		int currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		Log.i("Unity", "当前音量为：" + currentVolume);
		return currentVolume;

	}
	 // 退出应用程序
    public void quitUnityActivity() {
        Log.i("Unity", "Quit Start");
        // onBackPressed must run on the UI thread, so it is posted there; when called from another
        // thread, "Quit End" can log before it runs.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        };
		runOnUiThread(run);
		Log.i("Unity", "Quit End");
    }

    
    /**
     * Holds the launch JSON read in onCreate; getPlatformData reads the intent extra again instead
     * of this field.
     */
    private String PlatformDataStr="";
    /**
     * Decides which SDK_APPID loginIm uses; it is set from the launch data or by SetTestMode and
     * is read when loginIm runs.
     */
    private boolean TestMode=false;
    public String getPlatformData() {
        return getIntent().getStringExtra("solvatix_live");
    }
	
    public void Analytics_OnEvent(String EventId)
    {
    	MobclickAgent.onEvent(this, EventId);
    	Log.d("Unity", "Analytics_OnEvent   "+EventId);
    }
    public void Analytics_OnEventKV(String EventId,String KeyName,String ValueName)
    {
    	// Each call sends the event with a single key/value attribute.
    	HashMap<String, String> map = new HashMap<String, String>();
    	map.put(KeyName, ValueName);  
    	MobclickAgent.onEvent(this, EventId,map);  
    	Log.d("Unity", "Analytics_OnEventKV   "+EventId+"   "+KeyName+"   "+ValueName);
    }
    public String GetDeviceID()
    {
    	// "-1" is returned when the lookup throws an Exception. The outer Throwable catch also
    	// swallows errors that are not Exceptions and keeps the default.
    	String szImei = "-1";
    	try
    	{
	    	try
	    	{
		        TelephonyManager TelephonyMgr = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		        szImei = TelephonyMgr.getDeviceId();
	    	}
	    	catch(Exception ex)
	    	{
	    		Log.d("Unity", "GetDeviceID  Exception=  "+ex.getMessage());
	    	}
    	}
    	catch(Throwable e)
    	{
    		
    	}
    	return szImei;
    }
    
    public String GetMacAddress()
    {
    	// The empty string is returned when the lookup throws; otherwise the result comes from
    	// recupAdresseMAC.
    	String result = "";
    	try
    	{
	    	try
	    	{
	        	WifiManager wm = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
	        	result = recupAdresseMAC(wm);
	    	}
	    	catch(Exception ex)
	    	{
	    		Log.d("Unity", "GetMacAddress  Exception=  "+ex.getMessage());
	    	}
    	}
    	catch(Throwable e)
    	{
    		
    	}
    	return result;
    }
    
    public int GetSDKNumber()
    {
    	return Build.VERSION.SDK_INT;
    }
    
    public String GetDeviceModel()
    {
    	// Joined with a hyphen: manufacturer "Maker" and model "M1" give "Maker-M1".
    	return Build.MANUFACTURER+"-"+Build.MODEL;
    }

    public void SetTestMode(boolean flag)
    {
    	TestMode = flag;
    }
	/**
	 * 获取屏幕亮度
	 * 
	 * @return
	 */
	public int getScreenBrightness() {
		// 255 is returned when the setting cannot be read.
		int nowBrightnessValue = 255;
		try {
			nowBrightnessValue = Settings.System.getInt(
					getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
		}
		return nowBrightnessValue;
	}

	/**
	 * 设置当前屏幕亮度值 0--255
	 */
	private void saveScreenBrightness(int brightness) {
		try {
			// Writing the system setting changes brightness for the whole device and needs
			// permission to write settings; failures are only printed.
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
					brightness);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setScreenBritness(int value)// value： 0~255，亮度从暗到亮
	{
		// Automatic brightness would override a manual value, so the mode is switched to manual
		// first. The value read below is only logged.
		if (getScreenMode() == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
			setScreenMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		}

		int b = getScreenBrightness();
		Log.i("Unity", "当前屏幕亮度为：" + b);
		saveScreenBrightness(value);
	}

	private void setScreenMode(int mode) {
		try {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int getScreenMode() {
		// Defaults to manual when the mode cannot be read, so setScreenBritness then leaves the
		// mode as it is.
		int Mode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
		try {
			Mode = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch (Exception e) {
		}
		return Mode;
	}

	private void setScreenBrightness(int brightness) {
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window
				.getAttributes();
		// Scales 0–255 to the window's 0.0–1.0 range, so 128 gives about 0.502. This affects only
		// this window, unlike the system setting.
		layoutParams.screenBrightness = brightness / 255.0F;
		window.setAttributes(layoutParams);
	}

	// ==================================IM=====================================
	private TIMConnListener imConnListener = new TIMConnListener() {

		// 网络连接成功回调函数。
		@Override
		public void onConnected() {
		}

		@Override
		public void onDisconnected(int code, String desc) {
			// 连接断开
		}

		@Override
		public void onWifiNeedAuth(String name) {

		}

	};

	// 响应外部调用，登入IM服务器并加入群组
	public void login(String identify, String userSig, String nikeName,
			String groupId) {

		// Stored before logging in because the login and join callbacks read this field, not a
		// parameter.
		this.groupId = groupId;
		loginIm(identify, userSig, nikeName);

	}

	public void setNickName(String nickName) {
		// A failure is sent to Unity's Error handler with its code and description; success is
		// only logged.
		TIMFriendshipManager.getInstance().setNickName(nickName,

				new TIMCallBack() {
					@Override
					public void onSuccess() {
						Log.e("Unity", "setNickName succ");
					}

					@Override
					public void onError(int code, String desc) {
						Log.d("Unity", "setNickName failed. code: " + code
								+ " errmsg: " + desc);
						UnityPlayer.UnitySendMessage("IMController", "Error",
								"昵称设置失败：code: " + code + "  desc: " + desc);
					}
				});
	}

	public void getGroupMembers(String groupid) {
		// Only the member count is sent to Unity, as a decimal string; failures are only logged.
		TIMGroupManager.getInstance().getGroupMembers(groupid,
				new TIMValueCallBack<List<TIMGroupMemberInfo>>() {

					@Override
					public void onSuccess(List<TIMGroupMemberInfo> infoList) {
						Log.i("Unity", "totalMembers = " + infoList.size() + "");
						UnityPlayer
								.UnitySendMessage("IMController",
										"OnTotalMenbers", infoList.size() + "");

					}

					@Override
					public void onError(int code, String desc) {
						Log.d("Unity", "join group failed. code: " + code
								+ " errmsg: " + desc);
					}
				});
	}

	public void loginIm(String identify, String userSig, String nikeName) {
		// Missing credentials return silently, with nothing sent to Unity.
		if (identify == null || userSig == null) {
			return;
		}
		if(TestMode==true)
		{
			// This switches the static app id for this and later logins, until TestMode is cleared.
			SDK_APPID= 1400000001;
		}
		else
		{
			SDK_APPID= 1400000000;
		}

		nickName = nikeName;
		// identify为用户名，userSig 为用户身份验证的token
		TIMUser user = new TIMUser();
		// TIMUser takes both ids as strings.
		user.setAccountType(String.valueOf(ACCOUNT_TYPE));
		user.setAppIdAt3rd(String.valueOf(SDK_APPID));
		user.setIdentifier(identify);
		// The success callback reads the nickName and groupId fields when it runs, so those values
		// at that moment decide the nickname and the group joined.
		TIMManager.getInstance().login(SDK_APPID, user, userSig,
				new TIMCallBack() {
					@Override
					public void onError(int code, String desc) {
						// 错误码code和错误描述desc，可用于定位请求失败原因
						Log.d("Unity", "login  failed. code: " + code
								+ " errmsg: " + desc);

						// A login failure sends only the description to Unity, not the code.
						UnityPlayer.UnitySendMessage("IMController", "Error",
								desc);
					}

					@Override
					public void onSuccess() {

						setNickName(nickName);

						joinGroup(groupId);

						Log.i("Unity", "login Success");
					}
				});
	}

	// 登出IM
	public void logOutIm() {
		// Last step of the leave chain started by logOut; it can also be called on its own.
		TIMManager.getInstance().logout(new TIMCallBack() {
			@Override
			public void onError(int code, String desc) {
				Log.d("Unity", "logout failed. code: " + code + " errmsg: "
						+ desc);

				UnityPlayer.UnitySendMessage("IMController", "Error",
						"登出腾讯IM失败：code: " + code + "  desc: " + desc);
			}

			@Override
			public void onSuccess() {
				Log.i("Unity", "logout Success");
			}
		});
	}

	// 加入群组
	public void joinGroup(String group_id) {
		// Applies with a fixed reason string. On success it sends "Join" to the stored groupId
		// rather than to group_id, and login makes the two the same.
		TIMGroupManager.getInstance().applyJoinGroup(group_id, "some reason",
				new TIMCallBack() {
					@Override
					public void onError(int code, String desc) {
						Log.d("Unity", "join group failed. code: " + code
								+ " errmsg: " + desc);

						UnityPlayer.UnitySendMessage("IMController", "Error",
								desc);
					}

					@Override
					public void onSuccess() {
						Log.i("Unity", "join group Success");
						sendCustomMessage(groupId, "Join");
					}
				});
	}

	// 退出群并且登出Im
	public void logOut(String group_id)
	{

		 // Starts the leave chain. The "Quit" notice goes to the stored groupId, and the argument
		 // is not read. If the notice fails, the group is not left and no logout follows.
		 sendCustomMessage(groupId, "Quit");
	}

	
	private void logOutGroup(String group_id)
	{
		// On success this logs out of IM; on failure the chain stops and the error goes to Unity.
		TIMGroupManager.getInstance().quitGroup(group_id, new TIMCallBack() {
			@Override
			public void onError(int code, String desc) {
				Log.d("Unity", "quitGroup failed. code: " + code
						+ " errmsg: " + desc);

				UnityPlayer.UnitySendMessage("IMController", "Error",
						"推出组群失败：code: " + code + "  desc: " + desc);
			}

			@Override
			public void onSuccess() {
				Log.i("Unity", "quit group Success");
				logOutIm();
			}
		});
	}
	// 发送消息
	public void sendText(String group_id, String text) {
		// Gets the group conversation by id; the message carries one text element.
		TIMConversation imConversation = TIMManager.getInstance()
				.getConversation(TIMConversationType.Group, group_id);
		// 构造一条消息
		TIMMessage msg = new TIMMessage();
		// 添加文本内容
		TIMTextElem elem = new TIMTextElem();
		elem.setText(text);

		// 将elem添加到消息
		if (msg.addElement(elem) != 0) {
			// A nonzero result from addElement means failure, and nothing is sent.
			Log.d("Unity", "addElement failed");
			return;
		}

		imConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {// 发送消息回调
					@Override
					public void onError(int code, String desc) {// 发送消息失败
						Log.d("Unity", "sendText failed. code: " + code
								+ " errmsg: " + desc);
						UnityPlayer.UnitySendMessage("IMController", "Error",
								desc);
					}

					@Override
					public void onSuccess(TIMMessage msg) {// 发送消息成功
						Log.e("Unity", "Text SendMsg ok");
						// Success echoes the sent text to Unity with a "text:" prefix.
						UnityPlayer.UnitySendMessage("IMController",
								"OnMessageSucess", "text:" + text);
					}

				});

	}

	// 发送礼物消息
	public void sendGiftMessage(String group_id, String giftid, String count) {
		TIMConversation imConversation = TIMManager.getInstance()
				.getConversation(TIMConversationType.Group, group_id);
		// 构造一条消息
		TIMMessage msg = new TIMMessage();

		TIMFaceElem elem = new TIMFaceElem();

		// The payload is "giftid:count", so gift 7 sent 3 times gives "7:3"; receivers get these
		// bytes back in onNewMessages.
		final String gift = giftid + ":" + count;
		elem.setData(gift.getBytes());
		// giftid must be a decimal integer; otherwise parseInt throws NumberFormatException before
		// anything is sent.
		elem.setIndex(Integer.parseInt(giftid));

		if (msg.addElement(elem) != 0) {
			Log.d("Unity", "addElement failed");
			return;
		}

		imConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {// 发送消息回调
					@Override
					public void onError(int code, String desc) {// 发送消息失败
						Log.d("Unity", "sendGiftMessage failed. code: " + code
								+ " errmsg: " + desc);
						UnityPlayer.UnitySendMessage("IMController", "Error",
								desc);
					}

					@Override
					public void onSuccess(TIMMessage msg) {// 发送消息成功
						Log.e("Unity", "gift SendMsg ok");
						UnityPlayer.UnitySendMessage("IMController",
								"OnMessageSucess", "gift:" + gift);
					}

				});
	}

	// 发送定制消息
	public void sendCustomMessage(String group_id, String count) {
		Log.i("Unity", "sendCustomMessage = " + count);
		TIMConversation imConversation = TIMManager.getInstance()
				.getConversation(TIMConversationType.Group, group_id);
		// 构造一条消息
		TIMMessage msg = new TIMMessage();
		// 消息内容
		String sampleXml = "<!--?xml version='1.0' encoding='utf-8'?-->Custom Message";
		// 构造一个自定义对象
		TIMCustomElem elem = new TIMCustomElem();
		// 设置自定义对象的数据
		elem.setData(sampleXml.getBytes());
		// The count argument travels in the description field; receivers read it with getDesc and
		// place it third in OnCustomMessageReceived.
		elem.setDesc(count);
		// 将elem添加到消息
		if (msg.addElement(elem) != 0) {
			Log.d("Unity", "addElement failed");
			return;
		}

		imConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {// 发送消息回调
					@Override
					public void onError(int code, String desc) {// 发送消息失败
						Log.d("Unity", "sendCustomMessage failed. code: "
								+ code + " errmsg: " + desc);
						UnityPlayer.UnitySendMessage("IMController", "Error",
								desc);
					}

					@Override
					public void onSuccess(TIMMessage msg) {// 发送消息成功
						Log.e("Unity", "Custom SendMsg ok");
						 // Only the Quit notice sent by logOut goes on to leave the group; a Join
						 // notice ends here.
						 if(count=="Quit")
						 {
							 logOutGroup(groupId);
						 }
					}

				});
	}

	/**
	 * A forced logout is reported to Unity; an expired signature is ignored.
	 */
	public TIMUserStatusListener userStatusListener = new TIMUserStatusListener() {
		@Override
		public void onForceOffline() {
			Log.i("Unity", "被踢下线");

			UnityPlayer.UnitySendMessage("IMController", "OnUserStatus",
					"ForceOffline");
		}

		@Override
		public void onUserSigExpired() {

		}
	};

	/**
	 * Handles batches of new messages. Messages from conversations other than groupId are skipped,
	 * and each element of the rest is forwarded by its type.
	 */
	private TIMMessageListener iMessageListener = new TIMMessageListener() {
		@Override
		public boolean onNewMessages(List<TIMMessage> msg) {
			for (TIMMessage timMessage : msg) {
				String group = timMessage.getConversation().getPeer();
				Log.d("IM", group + "    " + groupId);
				// For a group conversation the peer is the group id, compared exactly with the
				// stored one.
				if (!group.equals(groupId)) {
					continue;
				}
				for (int i = 0; i < timMessage.getElementCount(); ++i) {
					TIMElem elem = timMessage.getElement(i);

					// 获取当前元素的类型
					TIMElemType elemType = elem.getType();

					Log.d("", "elem type: " + elemType.name());

					if (elemType == TIMElemType.Text) {
						String idString = timMessage.getSender();
						Log.i("Unity", idString);
						String user = timMessage.getSenderProfile()
								.getIdentifier();
						String nick_name = timMessage.getSenderProfile()
								.getNickName();

						TIMTextElem textElem = (TIMTextElem) elem;
						final String message = textElem.getText();

						// Forwarded as "nick:user:text": nick Amy, id u1 and text hi give
						// "Amy:u1:hi". Colons inside any part are passed as they are.
						UnityPlayer.UnitySendMessage("IMController",
								"OnTextReceived", nick_name + ":" + user + ":"
										+ message);
						Log.i("Unity", "OnTextReceived Android = " + message);
						// 处理文本消息
					} else if (elemType == TIMElemType.Face) {

						String user = timMessage.getSenderProfile()
								.getIdentifier();
						String nick_name = timMessage.getSenderProfile()
								.getNickName();

						final TIMFaceElem giftElem = (TIMFaceElem) elem;
						
						String giftStr = "";
						// The bytes are the "giftid:count" string built by sendGiftMessage, so
						// Unity gets, for example, "Amy:u1:7:3".
						byte[] gift = giftElem.getData();
						try {
							giftStr = new String(gift, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Log.i("Unity", "OnGiftMessageReceived Android= "
								+ giftStr);
						UnityPlayer.UnitySendMessage("IMController",
								"OnGiftMessageReceived", nick_name + ":" + user
										+ ":" + giftStr);
					} else if (elemType == TIMElemType.GroupSystem) {
						// System notices are decoded and logged only; nothing reaches Unity.
						TIMGroupSystemElem elemSystem = (TIMGroupSystemElem) timMessage
								.getElement(i);

						// 用户当前所在群用于标识的扩展数据
						String dataString = "";
						byte[] userData = elemSystem.getUserData();
						try {
							dataString = new String(userData, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						Log.i("Unity",
								"OnSpecialMessageReceived Android = '"
										+ dataString + "'");
					} else if (elemType == TIMElemType.Custom) {

						TIMCustomElem elemCustom = (TIMCustomElem) timMessage
								.getElement(i);

						String user = timMessage.getSenderProfile()
								.getIdentifier();
						
						String nick_name = timMessage.getSenderProfile()
								.getNickName();
						
						String desc = elemCustom.getDesc();
						String dataString = "";
						byte[] userData = elemCustom.getData();
						try {
							dataString = new String(userData, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						
						
						// The send time and the local time, both in seconds, are only logged.
						final long sendtime = timMessage.timestamp();
						final long nowTime = System.currentTimeMillis()/1000;
						
						Log.i("Unity", "Android SendTime = " + sendtime);
						Log.i("Unity", "Android CurrentTime = " + nowTime);
						Log.i("Unity",
								"Data SysNotify = " + dataString );

						// Uses pipes, not colons: "Amy|u1|Join|" followed by the fixed data string
						// from sendCustomMessage.
						UnityPlayer.UnitySendMessage("IMController",
								"OnCustomMessageReceived", nick_name + "|" + user + "|" + desc
										+ "|" + dataString);
						Log.i("Unity",
								"OnCustomMessageReceived  Android= " + desc
										+ "|" + dataString);
					} else if (elemType == TIMElemType.GroupTips) {
						TIMGroupTipsElem elemGroup = (TIMGroupTipsElem) timMessage
								.getElement(i);

						// Only join tips are forwarded; other tip types are ignored.
						if (elemGroup.getTipsType() == TIMGroupTipsType.Join) {
							// 新加入群的用户列表
							List<String> userList = elemGroup.getUserList();

							StringBuilder sb = new StringBuilder();

							Iterator<String> iterator = userList
									.iterator();
							// Every id gets a trailing colon, so [a, b] becomes "a:b:", and an
							// empty list gives an empty string.
							while (iterator.hasNext()) {
								sb.append(iterator.next());// 添加内容
								sb.append(':');// 添加冒号
							}

							Log.i("Unity", "OnGroupMessageReceived Android = "
									+ "join " + sb.toString());
							UnityPlayer.UnitySendMessage("IMController",
									"OnGroupMessageReceived", sb.toString());
						}

					}
				}
			}
			return false;
		}

	};

	// ===================================科大讯飞===========================================
	public void StopRecording() {
		mIat.stopListening();
	}

	/**
	 * bos and eos pass through unchanged as the front and back silence limits. All parameters are
	 * set before startListening, which uses them for that session.
	 */
	public void StartRecording(String bos, String eos) {
		mIat.setParameter(SpeechConstant.DOMAIN, "iat");
		mIat.setParameter(SpeechConstant.ACCENT, "mandarin");
		mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		mIat.setParameter(SpeechConstant.TEXT_ENCODING, "utf-8");
		// 录音最长时间
		mIat.setParameter("speech_timeout", "10000");
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(SpeechConstant.VAD_BOS, bos);
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mIat.setParameter(SpeechConstant.VAD_EOS, eos);
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(SpeechConstant.ASR_PTT, "0");
		// 开始听写
		mIat.startListening(recognizerListener);
		// 清空上次的识别结果

		if (voiceResult != null || voiceResult != "") {
			// The accumulated text is reset on every call.
			voiceResult = "";
		}

		Log.i("Unity", "开始录音");

	}

	private RecognizerListener recognizerListener = new RecognizerListener() {

		public void onVolumeChanged(int volume, byte[] data) {

		}

		public void onResult(RecognizerResult results, boolean isLast) {
			// 处理录音返回结果
			voiceResult += JsonParser.parseIatResult(results.getResultString());
			if (isLast) {
				UnityPlayer.UnitySendMessage("IMController", "VoiceResult",
						voiceResult);
				Log.i("Unity", "VoiceResult = " + voiceResult);
			}
			Log.i("Unity", "xxx VoiceResult = " + voiceResult);
		}

		public void onEndOfSpeech() {

		}

		public void onError(SpeechError error) {
			// Only the numeric error code reaches Unity, as a string.
			UnityPlayer.UnitySendMessage("IMController", "VoiceError", error
					.getErrorCode() + "");
			Log.i("Unity", "onError  " + error.getErrorDescription() + " id = "
					+ error.getErrorCode());

		}

		public void onEvent(int eventType, int param1, int param2, Bundle obj) {

		}

		public void onBeginOfSpeech() {

		}

	};

	private InitListener mInitListener = new InitListener() {

		public void onInit(int code) {
			// Code 0 means the recognizer set up; any other code shows a short toast.
			if (code == 0) {
				Log.i("Unity", "Login XUNFEI Success");
			} else {
				Toast.makeText(MainActivity.this, "login error",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	// ======================获取MAC ================================

	private static final String marshmallowMacAddress = "02:00:00:00:00:00";
	/**
	 * The sysfs file that getAddressMacByFile reads as the last fallback.
	 */
	private static final String fileAddressMac = "/sys/class/net/wlan0/address";

	/**
	 * When the Wi-Fi service reports the fixed placeholder address, the real one is looked up from
	 * the wlan0 interface and then from the sysfs file. If that lookup throws, the placeholder
	 * itself is returned. Any other reported value is returned as it is.
	 */
	public static String recupAdresseMAC(WifiManager wifiMan) {
		WifiInfo wifiInf = wifiMan.getConnectionInfo();
		if (wifiInf.getMacAddress().equals(marshmallowMacAddress)) {
			String ret = null;
			try {
				ret = getAdressMacByInterface();
				if (ret != null) {
					return ret;
				} else {
					ret = getAddressMacByFile(wifiMan);
					return ret;
				}
			} catch (IOException e) {
				Log.e("MobileAccess",
						"Erreur lecture propriete Adresse MAC");
			} catch (Exception e) {
				Log.e("MobileAcces",
						"Erreur lecture propriete Adresse MAC ");
			}
		} else {
			return wifiInf.getMacAddress();
		}
		return marshmallowMacAddress;
	}

	private static String getAdressMacByInterface() {
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface
					.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (nif.getName().equalsIgnoreCase("wlan0")) {
					byte[] macBytes = nif.getHardwareAddress();
					if (macBytes == null) {
						// A wlan0 without a hardware address returns the empty string, which
						// counts as found, so the file fallback is not tried; only null means no
						// wlan0 or an error.
						return "";
					}

					StringBuilder res1 = new StringBuilder();
					for (byte b : macBytes) {
						// Each byte becomes two uppercase hex digits and a colon: bytes 0x1A and
						// 0xFF give "1A:FF:", and removing the trailing colon leaves "1A:FF".
						res1.append(String.format("%02X:", b));
					}

					if (res1.length() > 0) {
						res1.deleteCharAt(res1.length() - 1);
					}
					return res1.toString();
				}
			}

		} catch (Exception e) {
			Log.e("MobileAcces",
					"Erreur lecture propriete Adresse MAC ");
		}
		return null;
	}

	private static String getAddressMacByFile(WifiManager wifiMan)
			throws Exception {
		String ret;
		// The state is saved and Wi-Fi is turned on for the read. Afterwards Wi-Fi stays on only
		// if it was fully enabled before; any other earlier state, including enabling, ends with
		// Wi-Fi off.
		int wifiState = wifiMan.getWifiState();

		wifiMan.setWifiEnabled(true);
		File fl = new File(fileAddressMac);
		FileInputStream fin = new FileInputStream(fl);
		// The file contents are returned as read, including any trailing newline.
		ret = crunchifyGetStringFromStream(fin);
		fin.close();

		boolean enabled = WifiManager.WIFI_STATE_ENABLED == wifiState;
		wifiMan.setWifiEnabled(enabled);
		return ret;
	}

	private static String crunchifyGetStringFromStream(InputStream crunchifyStream) throws IOException {
		// A null stream gives the literal "No Contents" instead of throwing.
		if (crunchifyStream != null) {
			Writer crunchifyWriter = new StringWriter();

			// Reads in chunks of up to 2048 chars and writes only the count read each time; the
			// stream is closed in finally even if reading throws.
			char[] buffer = new char[2048];
			try {
				Reader crunchifyReader = new BufferedReader(
						new InputStreamReader(crunchifyStream,"UTF-8"));
				int counter;
				while ((counter = crunchifyReader.read(buffer)) != -1) {
					crunchifyWriter.write(buffer, 0, counter);
				}
			} finally {
				crunchifyStream.close();
			}
			return crunchifyWriter.toString();
		} else {
			return "No Contents";
		}
	}
}
