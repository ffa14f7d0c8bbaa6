// Part of the stand-in for the org.tecunhuman voice-changer library: the 16-bit PCM WAV reader and
// writer shared by AndroidJNI and ExtAudioRecorder (canonical 44-byte header, little endian).
package org.tecunhuman;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Wav {

	public int channels, sampleRate;
	/** Interleaved samples. */
	public short[] data;

	/** Reads a PCM16 WAV, finding the fmt and data chunks; a data size of 0 or past the end
	 * means the rest of the file. Null if the file is missing or no such WAV. */
	public static Wav read(String path) throws IOException {
		File f = new File(path);
		if (!f.isFile() || f.length() < 12) return null;
		byte[] b = new byte[(int) f.length()];
		RandomAccessFile in = new RandomAccessFile(f, "r");
		in.readFully(b);
		in.close();
		ByteBuffer bb = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
		if (bb.getInt(0) != 0x46464952 || bb.getInt(8) != 0x45564157) return null; // RIFF, WAVE
		Wav w = null;
		int pos = 12;
		while (pos + 8 <= b.length) {
			int id = bb.getInt(pos), size = bb.getInt(pos + 4);
			if (id == 0x20746d66 && pos + 24 <= b.length) { // "fmt "
				short fmt = bb.getShort(pos + 8); // PCM or WAVE_FORMAT_EXTENSIBLE
				if (fmt != 1 && fmt != (short) 0xFFFE || bb.getShort(pos + 22) != 16) return null;
				w = new Wav();
				w.channels = bb.getShort(pos + 10);
				w.sampleRate = bb.getInt(pos + 12);
			} else if (id == 0x61746164) { // "data"
				if (w == null || w.channels < 1) return null;
				int len = size <= 0 || size > b.length - pos - 8 ? b.length - pos - 8 : size;
				len -= len % (2 * w.channels);
				w.data = new short[len / 2];
				bb.position(pos + 8);
				bb.asShortBuffer().get(w.data);
				return w;
			}
			if (size < 0) return null;
			pos += 8 + size + (size & 1);
		}
		return null;
	}

	/** The canonical 44-byte header for dataBytes bytes of PCM16. */
	public static byte[] header(int channels, int sampleRate, int dataBytes) {
		ByteBuffer bb = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		bb.putInt(0x46464952).putInt(36 + dataBytes).putInt(0x45564157);
		bb.putInt(0x20746d66).putInt(16).putShort((short) 1).putShort((short) channels);
		bb.putInt(sampleRate).putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
		bb.putInt(0x61746164).putInt(dataBytes);
		return bb.array();
	}

	/** Writes (or overwrites) path with these samples. */
	public void write(String path) throws IOException {
		ByteBuffer bb = ByteBuffer.allocate(data.length * 2).order(ByteOrder.LITTLE_ENDIAN);
		bb.asShortBuffer().put(data);
		FileOutputStream out = new FileOutputStream(path);
		out.write(header(channels, sampleRate, data.length * 2));
		out.write(bb.array());
		out.close();
	}
}
