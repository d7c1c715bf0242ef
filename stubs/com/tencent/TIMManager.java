// A stand-in replacement for the IM SDK and its chat server, written for this project. The server
// lives in this process: accounts, nicknames and group rooms are held in memory and messages are
// delivered for real; any user signature is accepted. Every callback and listener call is posted
// to the main looper.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMManager {
	static final int ERR_PARAMS = 9001;
	static final int ERR_NOT_LOGGED_IN = 9002;
	static final int ERR_NOT_MEMBER = 9003;
	static final int ERR_NO_GROUP = 9004;

	// The server: the session that holds each account, the nicknames and each room's members.
	static final Map<String, TIMManager> online = new HashMap<>();
	static final Map<String, String> nickNames = new HashMap<>();
	static final Map<String, Set<String>> rooms = new HashMap<>();

	private static final TIMManager instance = new TIMManager();

	final List<TIMMessageListener> messageListeners = new ArrayList<>();
	private TIMConnListener connListener;
	private TIMUserStatusListener userStatusListener;
	String identifier;

	public static TIMManager getInstance() {
		return instance;
	}

	/**
	 * Only logs and ignores the context, unlike the SDK's init, which sets up the library with it.
	 */
	public void init(Context context) {
		Log.i("TIMManager", "init");
	}

	public void addMessageListener(TIMMessageListener listener) {
		messageListeners.add(listener);
	}

	public void setConnectionListener(TIMConnListener listener) {
		connListener = listener;
	}

	public void setUserStatusListener(TIMUserStatusListener listener) {
		userStatusListener = listener;
	}

	/**
	 * The app id is only logged here, while the SDK's login checks it along with the signature.
	 */
	public void login(int appId, TIMUser user, String userSig, final TIMCallBack cb) {
		if (user.identifier == null || user.identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
			fail(cb, ERR_PARAMS, "identifier and userSig are required");
			return;
		}
		Log.i("TIMManager", "login " + user.identifier + " with app id " + appId);
		// The account is taken over from the session that had it, which is told first.
		final TIMManager previous = online.put(user.identifier, this);
		if (identifier != null && !identifier.equals(user.identifier)) {
			online.remove(identifier);
		}
		if (previous != null) {
			previous.identifier = null;
			post(() -> {
				if (previous.userStatusListener != null) {
					previous.userStatusListener.onForceOffline();
				}
			});
		}
		identifier = user.identifier;
		post(() -> {
			if (connListener != null) {
				connListener.onConnected();
			}
			cb.onSuccess();
		});
	}

	public void logout(TIMCallBack cb) {
		if (identifier == null) {
			fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
			return;
		}
		online.remove(identifier);
		identifier = null;
		post(cb::onSuccess);
	}

	/**
	 * The conversation type is ignored and only the peer is kept, unlike the SDK, which returns a
	 * conversation of the requested type.
	 */
	public TIMConversation getConversation(TIMConversationType type, String peer) {
		return new TIMConversation(peer);
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	static void fail(TIMCallBack cb, int code, String desc) {
		post(() -> cb.onError(code, desc));
	}

	static void fail(TIMValueCallBack<?> cb, int code, String desc) {
		post(() -> cb.onError(code, desc));
	}
}
