// A plain stand-in for the speech SDK, written for this project; speech recognition is not rebuilt.
// Its microphone is the UTF-8 text file named by the system property speech.input: the words in it
// stand for what is said, and reach the listener as dictation results in the IAT JSON form, posted
// to the main looper.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class SpeechRecognizer {
	static final int ERROR_NO_APPID = 20001;
	static final int ERROR_NO_INPUT = 20002;
	static final int ERROR_NO_SPEECH = 20003;
	// The number of words in one result.
	private static final int WORDS_PER_RESULT = 3;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		final int code = SpeechUtility.hasAppId ? 0 : ERROR_NO_APPID;
		recognizer.handler.post(() -> listener.onInit(code));
		return recognizer;
	}

	// The settings do not change what the stand-in hears.
	public boolean setParameter(String key, String value) {
		return true;
	}

	public int startListening(final RecognizerListener listener) {
		String text;
		try {
			text = new String(Files.readAllBytes(Paths.get(System.getProperty("speech.input", ""))),
					StandardCharsets.UTF_8).trim();
		} catch (IOException | RuntimeException e) {
			error(listener, ERROR_NO_INPUT, "no speech input: " + e);
			return 0;
		}
		if (text.isEmpty()) {
			error(listener, ERROR_NO_SPEECH, "no speech heard");
			return 0;
		}
		String[] words = text.split("\\s+");
		handler.post(listener::onBeginOfSpeech);
		for (int start = 0, sn = 1; start < words.length; start += WORDS_PER_RESULT, sn++) {
			final boolean isLast = start + WORDS_PER_RESULT >= words.length;
			final RecognizerResult result = new RecognizerResult(iat(words, start, sn, isLast));
			handler.post(() -> listener.onResult(result, isLast));
		}
		handler.post(listener::onEndOfSpeech);
		return 0;
	}

	// Ends the listening. The whole file is heard when listening starts, so its results still come.
	public void stopListening() {
	}

	private void error(final RecognizerListener listener, int code, String description) {
		final SpeechError error = new SpeechError(code, description);
		handler.post(() -> listener.onError(error));
	}

	private static String iat(String[] words, int start, int sn, boolean isLast) {
		try {
			JSONArray ws = new JSONArray();
			for (int i = start; i < Math.min(start + WORDS_PER_RESULT, words.length); i++) {
				JSONObject cw = new JSONObject().put("w", words[i]).put("sc", 0);
				ws.put(new JSONObject().put("cw", new JSONArray().put(cw)));
			}
			return new JSONObject().put("sn", sn).put("ls", isLast).put("ws", ws).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
