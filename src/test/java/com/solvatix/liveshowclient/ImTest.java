package com.solvatix.liveshowclient;

import static com.solvatix.liveshowclient.UnityConsole.start;
import static com.solvatix.liveshowclient.MainActivityTest.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chat jobs. Each test has its own users and groups: the chat server lives as long as the process. */
@RunWith(RobolectricTestRunner.class)
public class ImTest {
	/**
	 * The tail that every custom message carries when it reaches Unity, as the expected texts
	 * "nick|user|type|" + XML show.
	 */
	static final String XML = "<!--?xml version='1.0' encoding='utf-8'?-->Custom Message";

	/** Logs in and joins as Unity does, and waits for the join. */
	private static MainActivity joined(String user, String nick, String group) {
		MainActivity activity = start(null).get();
		activity.login(user, "sig", nick, group);
		// Idling the main looper runs the posted IM callbacks, so the join has finished before the
		// test goes on.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void loginSetsNickJoinsAndAnnouncesTheJoin() {
		joined("ann", "Ann", "hall3");
		assertEquals(Collections.singletonList("ann:"), unity("OnGroupMessageReceived"));
		assertEquals(Collections.singletonList("Ann|ann|Join|" + XML), unity("OnCustomMessageReceived"));
		assertEquals(Collections.emptyList(), unity("Error"));
	}

	@Test
	public void imErrorsReachUnity() {
		MainActivity activity = joined("eve", "Eve", "hall3e");
		activity.sendText("side3e", "not joined");
		activity.joinGroup("");
		// The empty identifier gives the third Error, and the three arrive in call order.
		activity.loginIm("", "sig", "Nobody");
		assertEquals(Arrays.asList("not a member of group side3e", "group id is empty",
				"identifier and userSig are required"), unity("Error"));
	}

	@Test
	public void chatSendsAndReceivesTextGiftAndCustom() {
		MainActivity activity = joined("bob", "Bob", "hall4");
		activity.sendText("hall4", "hello");
		activity.sendGiftMessage("hall4", "12", "3");
		activity.sendCustomMessage("hall4", "Cheer");
		// The custom message adds nothing here: only the text and gift sends report success.
		assertEquals(Arrays.asList("text:hello", "gift:12:3"), unity("OnMessageSucess"));
		assertEquals(Collections.singletonList("Bob:bob:hello"), unity("OnTextReceived"));
		assertEquals(Collections.singletonList("Bob:bob:12:3"), unity("OnGiftMessageReceived"));
		// Index 0 is the Join announcement sent at login.
		assertEquals("Bob|bob|Cheer|" + XML, unity("OnCustomMessageReceived").get(1));
	}

	@Test
	public void messagesOfOtherGroupsAreSkipped() {
		MainActivity activity = joined("cat", "Cat", "hall5");
		activity.joinGroup("side5");
		shadowOf(Looper.getMainLooper()).idle();
		activity.sendText("side5", "elsewhere");
		assertEquals(Collections.singletonList("text:elsewhere"), unity("OnMessageSucess"));
		// The send to side5 succeeds, but no OnTextReceived follows, even though cat is a member
		// there.
		assertEquals(Collections.emptyList(), unity("OnTextReceived"));
		// Only the join of hall5 is announced; joining side5 adds no second entry.
		assertEquals(Collections.singletonList("cat:"), unity("OnGroupMessageReceived"));
	}

	@Test
	public void memberCountReachesUnity() {
		joined("dan", "Dan", "hall6").getGroupMembers("hall6");
		// dan is the only member of hall6, because no other test uses that group.
		assertEquals(Collections.singletonList("1"), unity("OnTotalMenbers"));
	}

	@Test
	public void logOutSendsQuitThenQuitsTheGroupAndLogsOut() {
		MainActivity activity = joined("fay", "Fay", "hall7");
		activity.logOut("hall7");
		// Index 1, because index 0 holds the Join sent at login.
		assertEquals("Fay|fay|Quit|" + XML, unity("OnCustomMessageReceived").get(1));
		activity.sendText("hall7", "gone");
		// Logging out follows only a successful group quit; either failing would have sent an Error.
		assertEquals(Collections.singletonList("not logged in"), unity("Error"));
	}

	@Test
	public void theSameAccountLoggingInAgainForcesTheFirstOffline() {
		MainActivity activity = joined("gus", "Gus", "hall8");
		assertTrue(unity("OnUserStatus").isEmpty());
		// Logging the same identifier in again in this process is expected to push exactly one
		// ForceOffline status to Unity.
		activity.loginIm("gus", "sig2", "Gus");
		assertEquals(Collections.singletonList("ForceOffline"), unity("OnUserStatus"));
	}
}
