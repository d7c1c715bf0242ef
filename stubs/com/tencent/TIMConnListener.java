// A stand-in replacement for the IM SDK, written for this project: see TIMManager.
package com.tencent;

public interface TIMConnListener {
	void onConnected();

	void onDisconnected(int code, String desc);

	void onWifiNeedAuth(String name);
}
