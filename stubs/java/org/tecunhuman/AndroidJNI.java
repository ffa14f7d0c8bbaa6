// Stand-in for the org.tecunhuman voice-changer library's JNI entry (SoundStretch), in Java:
// process(in, out, tempo, pitch, rate) changes a PCM16 WAV like the soundstretch switches
// -tempo=% -pitch=semitones -rate=%: the output has pitch x R*P and length x 1/(T*R) at the same
// sample rate (T = 1+tempo/100, P = 2^(pitch/12), R = 1+rate/100). A WSOLA time-stretch by T/P
// keeps the pitch, then a linear resample by R*P moves pitch and length together.
package org.tecunhuman;

public class AndroidJNI {

	public static AndroidJNI soundStretch = new AndroidJNI();

	/** Synchronous; never throws: a missing or unreadable input leaves outWav unwritten. */
	public void process(String inWav, String outWav, float tempo, float pitch, float rate) {
		try {
			Wav w = Wav.read(inWav);
			if (w == null) return;
			double t = 1 + tempo / 100.0, p = Math.pow(2, pitch / 12.0), r = 1 + rate / 100.0;
			if (t <= 0 || r <= 0) return;
			int ch = w.channels, n = w.data.length / ch;
			float[][] x = new float[ch][n];
			for (int i = 0; i < n * ch; i++) x[i % ch][i / ch] = w.data[i];
			int m = -1;
			for (int c = 0; c < ch; c++) {
				x[c] = resample(stretch(x[c], t / p, w.sampleRate), r * p);
				m = x[c].length;
			}
			short[] out = new short[m * ch];
			for (int i = 0; i < out.length; i++)
				out[i] = (short) Math.max(-32768, Math.min(32767, Math.round(x[i % ch][i / ch])));
			w.data = out;
			w.write(outWav);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** WSOLA: output length n/s, pitch kept. 40 ms Hann frames at half overlap, each taken
	 * within +-10 ms of its nominal place where it best continues the previous frame. */
	static float[] stretch(float[] x, double s, int sampleRate) {
		if (Math.abs(s - 1) < 1e-6) return x;
		int len = (int) (x.length / s), frame = Math.max(16, sampleRate / 25), hop = frame / 2;
		int tol = frame / 4, step = Math.max(1, sampleRate / 8000);
		float[] y = new float[len + frame], wsum = new float[len + frame], win = new float[frame];
		for (int i = 0; i < frame; i++) win[i] = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * i / frame));
		int prev = 0;
		for (int k = 0; k * hop < len; k++) {
			int at = (int) Math.round(k * hop * s), best = at;
			if (k > 0) {
				double bestC = -Double.MAX_VALUE;
				for (int d = -tol; d <= tol; d += step) {
					double c = 0;
					for (int i = 0; i < frame; i += step) c += get(x, prev + hop + i) * get(x, at + d + i);
					if (c > bestC) { bestC = c; best = at + d; }
				}
			}
			for (int i = 0; i < frame; i++) {
				y[k * hop + i] += get(x, best + i) * win[i];
				wsum[k * hop + i] += win[i];
			}
			prev = best;
		}
		float[] out = new float[len];
		for (int i = 0; i < len; i++) out[i] = wsum[i] > 1e-3f ? y[i] / wsum[i] : y[i];
		return out;
	}

	/** Linear resample: output length n/f, every frequency x f. */
	static float[] resample(float[] x, double f) {
		if (Math.abs(f - 1) < 1e-6) return x;
		float[] y = new float[(int) (x.length / f)];
		for (int j = 0; j < y.length; j++) {
			double pos = j * f;
			int i = (int) pos;
			double a = pos - i;
			y[j] = (float) (get(x, i) * (1 - a) + get(x, i + 1) * a);
		}
		return y;
	}

	private static float get(float[] x, int i) {
		return i >= 0 && i < x.length ? x[i] : 0;
	}
}
