// A stand-in replacement for the IM SDK, written for this project: see TIMManager.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
	boolean onNewMessages(List<TIMMessage> msgs);
}
