// A plain stand-in for the speech SDK, written for this project: see SpeechRecognizer.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	static boolean hasAppId;

	// params is a comma-separated list of key=value settings; recognizers work once it has an appid.
	public static SpeechUtility createUtility(Context context, String params) {
		for (String setting : params.split(",")) {
			hasAppId |= setting.trim().startsWith("appid=");
		}
		return new SpeechUtility();
	}
}
