// A stand-in replacement for the IM SDK, written for this project: see TIMManager.
package com.tencent;

public interface TIMValueCallBack<T> {
	void onError(int code, String desc);

	void onSuccess(T t);
}
