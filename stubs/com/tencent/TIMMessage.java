// A stand-in replacement for the IM SDK, written for this project: see TIMManager.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
	private final List<TIMElem> elems = new ArrayList<>();
	String sender;
	TIMUserProfile senderProfile;
	TIMConversation conversation;
	long timestamp;

	public int addElement(TIMElem elem) {
		elems.add(elem);
		return 0;
	}

	public int getElementCount() {
		return elems.size();
	}

	public TIMElem getElement(int i) {
		return elems.get(i);
	}

	public String getSender() {
		return sender;
	}

	public TIMUserProfile getSenderProfile() {
		return senderProfile;
	}

	public TIMConversation getConversation() {
		return conversation;
	}

	public long timestamp() {
		return timestamp;
	}
}
