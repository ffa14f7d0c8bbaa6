// Stand-in for iFlytek's SpeechUtility: the SDK set-up (no engine to start here).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility utility;

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		if (utility == null) utility = new SpeechUtility();
		return utility;
	}
}
