// A stand-in replacement for the IM SDK, written for this project: see TIMManager.
package com.tencent;

public class TIMUserProfile {
	private final String identifier;
	private final String nickName;

	TIMUserProfile(String identifier, String nickName) {
		this.identifier = identifier;
		this.nickName = nickName;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getNickName() {
		return nickName;
	}
}
