// A stand-in replacement for the IM SDK, written for this project: see TIMManager.
package com.tencent;

public class TIMGroupMemberInfo {
	final String user;

	TIMGroupMemberInfo(String user) {
		this.user = user;
	}
}
