// Stand-in for iFlytek's SpeechSynthesizer (cloud TTS): no engine here, so speaking is a timed
// sequence on the main thread: onSpeakBegin, then onSpeakProgress 25, 50, 75, 100 one step apart,
// then onCompleted(null) with the 100. A step is chars * 50 ms at "speed" 50 (faster as speed
// rises), at least 150 ms. pauseSpeaking holds the sequence (onSpeakPaused) and resumeSpeaking
// goes on a step later (onSpeakResumed). One synthesizer, as in the SDK, until destroy; a new
// startSpeaking ends the utterance before it.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class SpeechSynthesizer {

	private static SpeechSynthesizer instance;

	private final HashMap<String, String> params = new HashMap<String, String>();
	private Handler handler;
	private SynthesizerListener listener;
	private int step, len;
	private long stepMs;
	private boolean paused;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			SynthesizerListener l = listener;
			int s = step++;
			if (s < 4) handler.postDelayed(tick, stepMs);
			else listener = null;
			if (s == 0) l.onSpeakBegin();
			else l.onSpeakProgress(s * 25, len * (s - 1) / 4, len * s / 4);
			if (s == 4) l.onCompleted(null);
		}
	};

	public static synchronized SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
		if (instance == null) instance = new SpeechSynthesizer();
		if (listener != null) new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override public void run() { listener.onInit(0); }
		});
		return instance;
	}

	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}

	public int startSpeaking(String text, SynthesizerListener l) {
		stop();
		handler = new Handler(Looper.getMainLooper());
		int speed = 50;
		try {
			speed = Math.max(1, Integer.parseInt(params.get("speed")));
		} catch (Exception e) {
		}
		listener = l;
		len = text.length();
		step = 0;
		paused = false;
		stepMs = Math.max(150, len * 50L * 50 / speed);
		handler.post(tick);
		return 0;
	}

	public void pauseSpeaking() {
		if (listener == null || paused) return;
		paused = true;
		handler.removeCallbacks(tick);
		final SynthesizerListener l = listener;
		handler.post(new Runnable() {
			@Override public void run() { l.onSpeakPaused(); }
		});
	}

	public void resumeSpeaking() {
		if (listener == null || !paused) return;
		paused = false;
		final SynthesizerListener l = listener;
		handler.post(new Runnable() {
			@Override public void run() { l.onSpeakResumed(); }
		});
		handler.postDelayed(tick, stepMs);
	}

	public boolean destroy() {
		stop();
		synchronized (SpeechSynthesizer.class) {
			if (instance == this) instance = null;
		}
		return true;
	}

	private void stop() {
		if (handler != null) handler.removeCallbacks(tick);
		listener = null;
	}
}
