package com.df.global;

import android.media.AmrInputStream;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Records the microphone (8 kHz mono) into an AMR-NB file ("#!AMR\n" and frames) until Stop().
 */
public class RecordEx {
	AudioRecord rec = null;
	Thread thread = null;
	volatile boolean run = false;

	public void Start(String file) throws Exception {
		Stop();
		int size = Math.max(3200, AudioRecord.getMinBufferSize(8000,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
		final FileOutputStream out = new FileOutputStream(file);
		final AudioRecord ar = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
		final AmrInputStream amr;
		try {
			if (ar.getState() != AudioRecord.STATE_INITIALIZED) {
				throw new Exception("无法打开麦克风");
			}
			// The encoder pulls PCM from the microphone until Stop().
			amr = new AmrInputStream(new InputStream() {
				public int read() throws IOException {
					byte[] b = new byte[1];
					return read(b, 0, 1) < 1 ? -1 : b[0] & 0xff;
				}

				public int read(byte[] b, int off, int len) {
					int n = run ? ar.read(b, off, len) : -1;
					return n < 0 ? -1 : n;
				}
			});
		} catch (Exception e) {
			ar.release();
			out.close();
			throw e;
		}
		out.write("#!AMR\n".getBytes());
		rec = ar;
		run = true;
		ar.startRecording();
		thread = new Thread() {
			public void run() {
				byte[] buf = new byte[1024];
				try {
					int n;
					// 0: no frame ready yet; -1: the end
					while ((n = amr.read(buf)) >= 0) {
						out.write(buf, 0, n);
					}
				} catch (IOException e) {
					Sys.logErr(e);
				}
				try {
					amr.close();
					out.close();
				} catch (IOException e) {
					Sys.logErr(e);
				}
			}
		};
		thread.start();
	}

	// Ends the recording; the file is complete when this returns. Nothing happens when idle.
	public void Stop() {
		if (rec != null) {
			run = false;
			rec.stop();
			try {
				thread.join();
			} catch (InterruptedException e) {
			}
			rec.release();
			rec = null;
		}
	}
}
