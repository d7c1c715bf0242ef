// A stand-in replacement for the IM SDK, written for this project: see TIMManager.
package com.tencent;

import java.util.Collections;
import java.util.Set;

public class TIMConversation {
	private final String peer;

	TIMConversation(String peer) {
		this.peer = peer;
	}

	public String getPeer() {
		return peer;
	}

	public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
		String user = TIMManager.getInstance().identifier;
		if (user == null) {
			TIMManager.fail(cb, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
			return;
		}
		Set<String> members = TIMManager.rooms.get(peer);
		if (members == null || !members.contains(user)) {
			TIMManager.fail(cb, TIMManager.ERR_NOT_MEMBER, "not a member of group " + peer);
			return;
		}
		TIMManager.post(() -> cb.onSuccess(msg));
		deliver(user, msg);
	}

	// Stamps the message as sent by user in this group now, and hands it to the message listeners of
	// every session whose user is in the room.
	void deliver(String user, TIMMessage msg) {
		msg.sender = user;
		msg.senderProfile = new TIMUserProfile(user, TIMManager.nickNames.getOrDefault(user, ""));
		msg.conversation = this;
		msg.timestamp = System.currentTimeMillis() / 1000;
		for (String member : TIMManager.rooms.get(peer)) {
			TIMManager session = TIMManager.online.get(member);
			if (session != null) {
				for (TIMMessageListener listener : session.messageListeners) {
					TIMManager.post(() -> listener.onNewMessages(Collections.singletonList(msg)));
				}
			}
		}
	}
}
