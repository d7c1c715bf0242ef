// A stand-in replacement for the IM SDK, written for this project: see TIMManager.
package com.tencent;

public interface TIMCallBack {
	void onError(int code, String desc);

	void onSuccess();
}
