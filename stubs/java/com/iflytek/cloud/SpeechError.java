// Stand-in for iFlytek's SpeechError: a synthesis error (the stand-in never fails).
package com.iflytek.cloud;

public class SpeechError extends Exception {

	public SpeechError(int code) {
		super("speech error " + code);
	}
}
