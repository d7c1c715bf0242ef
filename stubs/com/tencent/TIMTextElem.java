// A stand-in replacement for the IM SDK, written for this project: see TIMManager.
package com.tencent;

public class TIMTextElem extends TIMElem {
	private String text = "";

	public TIMTextElem() {
		super(TIMElemType.Text);
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
