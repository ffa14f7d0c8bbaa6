package com.df.global;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class Bmp {
	/**
	 * A box blur of the given radius in px (a horizontal then a vertical pass), into a new bitmap.
	 */
	public static Bitmap blur(Bitmap src, int radius) {
		int w = src.getWidth(), h = src.getHeight();
		int[] a = new int[w * h], b = new int[w * h];
		src.getPixels(a, 0, w, 0, 0, w, h);
		boxPass(a, b, w, h, 1, w, radius);
		boxPass(b, a, h, w, w, 1, radius);
		Bitmap res = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		res.setPixels(a, 0, w, 0, 0, w, h);
		return res;
	}

	// Averages each run of n pixels (step apart; runs start lineStep apart) over 2r+1 pixels.
	static void boxPass(int[] in, int[] out, int n, int lines, int step, int lineStep, int r) {
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			for (int i = 0; i < n; i++) {
				int from = Math.max(0, i - r), to = Math.min(n - 1, i + r), cnt = to - from + 1;
				long sa = 0, sr = 0, sg = 0, sb = 0;
				for (int k = from; k <= to; k++) {
					int c = in[base + k * step];
					sa += c >>> 24;
					sr += (c >> 16) & 0xff;
					sg += (c >> 8) & 0xff;
					sb += c & 0xff;
				}
				out[base + i * step] = (int) (sa / cnt) << 24 | (int) (sr / cnt) << 16
						| (int) (sg / cnt) << 8 | (int) (sb / cnt);
			}
		}
	}

	// 灰度图
	public static Bitmap greyBitmap(String path) {
		Bitmap src = BitmapFactory.decodeFile(path);
		Bitmap res = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		new Canvas(res).drawBitmap(src, 0, 0, paint);
		return res;
	}

	// 居中裁成正方形再缩放到 w*h, null when the file is no image
	public static Bitmap toSquarBitmap(String path, int w, int h) {
		Bitmap src = Sys.readBitmap(path, Math.max(w, h));
		if (src == null) {
			return null;
		}
		int s = Math.min(src.getWidth(), src.getHeight());
		Bitmap sq = Bitmap.createBitmap(src, (src.getWidth() - s) / 2, (src.getHeight() - s) / 2, s, s);
		return Bitmap.createScaledBitmap(sq, w, h, true);
	}

	// 椭圆头像
	public static Bitmap toOvalBitmap(String path, int w, int h) {
		return oval(toSquarBitmap(path, w, h));
	}

	// The bitmap cut to the oval that fills it.
	static Bitmap oval(Bitmap src) {
		Bitmap res = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(res).drawOval(new RectF(0, 0, src.getWidth(), src.getHeight()), paint);
		return res;
	}
}
