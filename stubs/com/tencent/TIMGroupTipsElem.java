// A stand-in replacement for the IM SDK, written for this project: see TIMManager.
package com.tencent;

import java.util.List;

public class TIMGroupTipsElem extends TIMElem {
	private final TIMGroupTipsType tipsType;
	private final List<String> userList;

	TIMGroupTipsElem(TIMGroupTipsType tipsType, List<String> userList) {
		super(TIMElemType.GroupTips);
		this.tipsType = tipsType;
		this.userList = userList;
	}

	public TIMGroupTipsType getTipsType() {
		return tipsType;
	}

	public List<String> getUserList() {
		return userList;
	}
}
