// A stand-in replacement for the IM SDK, written for this project: see TIMManager.
package com.tencent;

public class TIMElem {
	private final TIMElemType type;

	TIMElem(TIMElemType type) {
		this.type = type;
	}

	public TIMElemType getType() {
		return type;
	}
}
