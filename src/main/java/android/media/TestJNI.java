package android.media;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Joins WAV recordings, in Java.
 */
public class TestJNI {

	public boolean Init() {
		return true;
	}

	public void Destory() {
	}

	/**
	 * Writes the PCM data of first followed by that of second to out, in first's format, with one
	 * canonical 44-byte header. out may be first: both are read before it is written.
	 */
	public void wavManage(String first, String second, String out) throws IOException {
		byte[][] a = readWav(first), b = readWav(second);
		int len = a[1].length + b[1].length;
		ByteArrayOutputStream head = new ByteArrayOutputStream(44);
		head.write("RIFF".getBytes());
		writeInt(head, 36 + len);
		head.write("WAVEfmt ".getBytes());
		writeInt(head, 16);
		head.write(a[0], 0, 16);
		head.write("data".getBytes());
		writeInt(head, len);
		FileOutputStream fo = new FileOutputStream(out);
		head.writeTo(fo);
		fo.write(a[1]);
		fo.write(b[1]);
		fo.close();
	}

	static void writeInt(ByteArrayOutputStream o, int v) {
		for (int i = 0; i < 4; i++) {
			o.write(v >> (8 * i));
		}
	}

	static int readInt(byte[] d, int p) {
		return (d[p] & 0xff) | (d[p + 1] & 0xff) << 8 | (d[p + 2] & 0xff) << 16 | (d[p + 3] & 0xff) << 24;
	}

	/**
	 * { fmt chunk body, data bytes }. A data size of 0 or past the end of the file (a recording cut
	 * short) means the rest of the file.
	 */
	static byte[][] readWav(String file) throws IOException {
		RandomAccessFile f = new RandomAccessFile(new File(file), "r");
		byte[] d = new byte[(int) f.length()];
		f.readFully(d);
		f.close();
		byte[] fmt = null;
		for (int p = 12; p + 8 <= d.length;) {
			String id = new String(d, p, 4, "ISO-8859-1");
			int size = readInt(d, p + 4);
			if (id.equals("fmt ")) {
				fmt = new byte[16];
				System.arraycopy(d, p + 8, fmt, 0, 16);
			} else if (id.equals("data")) {
				if (size <= 0 || p + 8 + size > d.length) {
					size = d.length - p - 8;
				}
				byte[] data = new byte[size];
				System.arraycopy(d, p + 8, data, 0, size);
				return new byte[][] { fmt, data };
			}
			if (size < 0) {
				break;
			}
			p += 8 + size + (size & 1);
		}
		throw new IOException("no WAV data: " + file);
	}

	public void say(){
	}
}
