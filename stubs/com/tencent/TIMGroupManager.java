// A stand-in replacement for the IM SDK, written for this project: see TIMManager.
package com.tencent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Groups live only in the in-process map TIMManager.rooms, not on servers as in the real SDK; a
 * join with a non-empty id succeeds at once and delivers a Join tip to online members.
 */
public class TIMGroupManager {
	private static final TIMGroupManager instance = new TIMGroupManager();

	public static TIMGroupManager getInstance() {
		return instance;
	}

	public void applyJoinGroup(String group, String reason, TIMCallBack cb) {
		String user = TIMManager.getInstance().identifier;
		if (user == null) {
			TIMManager.fail(cb, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
			return;
		}
		if (group == null || group.isEmpty()) {
			TIMManager.fail(cb, TIMManager.ERR_PARAMS, "group id is empty");
			return;
		}
		TIMManager.rooms.computeIfAbsent(group, g -> new LinkedHashSet<>()).add(user);
		TIMManager.post(cb::onSuccess);
		TIMMessage tips = new TIMMessage();
		tips.addElement(new TIMGroupTipsElem(TIMGroupTipsType.Join, Collections.singletonList(user)));
		new TIMConversation(group).deliver(user, tips);
	}

	public void quitGroup(String group, TIMCallBack cb) {
		String user = TIMManager.getInstance().identifier;
		Set<String> members = TIMManager.rooms.get(group);
		if (user == null) {
			TIMManager.fail(cb, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
		} else if (members == null || !members.remove(user)) {
			TIMManager.fail(cb, TIMManager.ERR_NOT_MEMBER, "not a member of group " + group);
		} else {
			TIMManager.post(cb::onSuccess);
		}
	}

	public void getGroupMembers(String group, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
		Set<String> members = TIMManager.rooms.get(group);
		if (TIMManager.getInstance().identifier == null) {
			TIMManager.fail(cb, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
			return;
		}
		if (members == null) {
			TIMManager.fail(cb, TIMManager.ERR_NO_GROUP, "no group " + group);
			return;
		}
		List<TIMGroupMemberInfo> list = new ArrayList<>();
		for (String member : members) {
			list.add(new TIMGroupMemberInfo(member));
		}
		TIMManager.post(() -> cb.onSuccess(list));
	}
}
