package com.solvatix.liveshowclient;

import static com.solvatix.liveshowclient.UnityConsole.start;
import static com.solvatix.liveshowclient.MainActivityTest.unity;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
	@After
	public void noMicrophone() {
		// Clearing the property leaves later tests with no speech input.
		System.clearProperty("speech.input");
	}

	private static void say(String words) throws Exception {
		File file = File.createTempFile("speech", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), words.getBytes(StandardCharsets.UTF_8));
		System.setProperty("speech.input", file.getPath());
	}

	@Test
	public void recordingGivesTheRecognisedText() throws Exception {
		say("今天 天气 很好 我们 去 公园");
		MainActivity activity = start(null).get();
		activity.StartRecording("4000", "1000");
		activity.StopRecording();
		assertEquals(Collections.singletonList("今天天气很好我们去公园"), unity("VoiceResult"));
	}

	@Test
	public void silenceGivesAVoiceError() throws Exception {
		say(" \n");
		MainActivity activity = start(null).get();
		activity.StartRecording("4000", "1000");
		assertEquals(Collections.singletonList("20003"), unity("VoiceError"));
		assertEquals(Collections.emptyList(), unity("VoiceResult"));
	}

	@Test
	public void parserJoinsTheFirstCandidateOfEachWord() {
		assertEquals("今天天气", JsonParser.parseIatResult(
				"{\"sn\":1,\"ls\":false,\"ws\":[{\"cw\":[{\"w\":\"今天\",\"sc\":0},{\"w\":\"金天\",\"sc\":0}]},"
						+ "{\"cw\":[{\"w\":\"天气\",\"sc\":0}]}]}"));
		assertEquals("", JsonParser.parseIatResult("{\"ws\":[]}"));
	}

	@Test
	public void parserKeepsWhatWasReadBeforeAFault() {
		// The second entry has an empty candidate list, so reading stops after the first word.
		assertEquals("今天", JsonParser.parseIatResult("{\"ws\":[{\"cw\":[{\"w\":\"今天\"}]},{\"cw\":[]}]}"));
		assertEquals("", JsonParser.parseIatResult("not json"));
	}
}
