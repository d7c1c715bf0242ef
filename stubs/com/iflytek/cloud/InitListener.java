// A plain stand-in for the speech SDK, written for this project: see SpeechRecognizer.
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
