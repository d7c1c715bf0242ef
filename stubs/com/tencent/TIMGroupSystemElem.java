// A stand-in replacement for the IM SDK, written for this project: see TIMManager.
package com.tencent;

public class TIMGroupSystemElem extends TIMElem {
	private final byte[] userData;

	TIMGroupSystemElem(byte[] userData) {
		super(TIMElemType.GroupSystem);
		this.userData = userData;
	}

	public byte[] getUserData() {
		return userData;
	}
}
