// A stand-in replacement for the IM SDK, written for this project: see TIMManager.
package com.tencent;

public class TIMFaceElem extends TIMElem {
	private byte[] data = new byte[0];
	private int index;

	public TIMFaceElem() {
		super(TIMElemType.Face);
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
