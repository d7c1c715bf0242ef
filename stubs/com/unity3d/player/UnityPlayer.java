// A plain stand-in for the Unity engine's player: messages to Unity scripts are logged, and quit
// only logs that the player stopped.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;

public class UnityPlayer {
	/**
	 * Builds no player view, unlike Unity's constructor.
	 */
	public UnityPlayer(Context context) {
	}

	public void quit() {
		Log.i("UnityPlayer", "quit");
	}

	public static void UnitySendMessage(String obj, String method, String msg) {
		Log.i("UnitySendMessage", obj + "." + method + ": " + msg);
	}
}
