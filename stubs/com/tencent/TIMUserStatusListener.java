// A stand-in replacement for the IM SDK, written for this project: see TIMManager.
package com.tencent;

public interface TIMUserStatusListener {
	void onForceOffline();

	void onUserSigExpired();
}
