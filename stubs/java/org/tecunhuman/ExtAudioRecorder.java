// Stand-in for the org.tecunhuman voice-changer library's ExtAudioRecorder (uncompressed mode):
// records the microphone through android.media.AudioRecord into a 16-bit 8 kHz mono WAV. prepare
// creates or truncates the file with a header, a thread appends the samples from start until
// stop, and stop fills in the RIFF and data sizes.
package org.tecunhuman;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

public class ExtAudioRecorder {

	static final int RATE = 8000;

	private String path;
	private AudioRecord record;
	private RandomAccessFile file;
	private Thread thread;
	private volatile boolean recording;
	private int bytes;

	/** compressed true (AMR through MediaRecorder) is never asked for; both give the WAV recorder. */
	public static ExtAudioRecorder getInstanse(boolean compressed) {
		return new ExtAudioRecorder();
	}

	public void setOutputFile(String path) {
		this.path = path;
	}

	public void prepare() {
		if (record != null) record.release();
		int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), RATE / 5);
		record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, size);
		if (record.getState() != AudioRecord.STATE_INITIALIZED)
			throw new RuntimeException("AudioRecord initialization failed");
		try {
			file = new RandomAccessFile(path, "rw");
			file.setLength(0);
			file.write(Wav.header(1, RATE, 0));
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		bytes = 0;
	}

	public void start() {
		record.startRecording();
		recording = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buf = new byte[RATE / 5];
				long begin = System.currentTimeMillis();
				try {
					while (recording) {
						int n = record.read(buf, 0, buf.length);
						if (n > 0) {
							file.write(buf, 0, n);
							bytes += n;
						}
						// A read returns as sound arrives; where it returns at once, keep to real time.
						long ahead = bytes * 1000L / (RATE * 2) - (System.currentTimeMillis() - begin);
						if (ahead > 0) Thread.sleep(ahead);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	public void stop() {
		recording = false;
		try {
			thread.join();
			record.stop();
			file.seek(4);
			file.write(Wav.header(1, RATE, bytes), 4, 4);
			file.seek(40);
			file.write(Wav.header(1, RATE, bytes), 40, 4);
			file.close();
			file = null;
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public void release() {
		if (recording) stop();
		if (record != null) record.release();
		record = null;
	}
}
