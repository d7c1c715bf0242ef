// A stand-in replacement for the IM SDK, written for this project: see TIMManager.
package com.tencent;

public class TIMUser {
	String identifier;
	String accountType;
	String appIdAt3rd;

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public void setAppIdAt3rd(String appIdAt3rd) {
		this.appIdAt3rd = appIdAt3rd;
	}
}
