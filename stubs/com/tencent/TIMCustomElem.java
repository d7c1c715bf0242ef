// A stand-in replacement for the IM SDK, written for this project: see TIMManager.
package com.tencent;

public class TIMCustomElem extends TIMElem {
	private byte[] data = new byte[0];
	private String desc = "";

	public TIMCustomElem() {
		super(TIMElemType.Custom);
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}
}
