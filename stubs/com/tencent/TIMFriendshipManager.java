// A stand-in replacement for the IM SDK, written for this project: see TIMManager.
package com.tencent;

public class TIMFriendshipManager {
	private static final TIMFriendshipManager instance = new TIMFriendshipManager();

	public static TIMFriendshipManager getInstance() {
		return instance;
	}

	public void setNickName(String nickName, TIMCallBack cb) {
		String user = TIMManager.getInstance().identifier;
		if (user == null) {
			TIMManager.fail(cb, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
			return;
		}
		TIMManager.nickNames.put(user, nickName);
		TIMManager.post(cb::onSuccess);
	}
}
