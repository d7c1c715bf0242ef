// A plain stand-in for the speech SDK, written for this project: see SpeechRecognizer.
package com.iflytek.cloud;

public class SpeechConstant {
	public static final String DOMAIN = "domain";
	public static final String ACCENT = "accent";
	public static final String LANGUAGE = "language";
	public static final String TEXT_ENCODING = "text_encoding";
	public static final String VAD_BOS = "vad_bos";
	public static final String VAD_EOS = "vad_eos";
	public static final String ASR_PTT = "asr_ptt";
}
