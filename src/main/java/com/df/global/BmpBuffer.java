package com.df.global;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Reads image files at the size of the view that will show them, cut round on request, and keeps
 * them in a memory cache (an eighth of the heap) when buffer is set.
 */
public class BmpBuffer {
	static LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	// The bitmap for the view; the caller sets it. null when the file is no image.
	public static Bitmap readBitmap(String file, ImageView img, boolean round, boolean buffer) {
		String key = file + (round ? "#round" : "");
		Bitmap bmp = buffer ? cache.get(key) : null;
		if (bmp == null) {
			// A view not laid out yet reads 0, which means the screen width.
			bmp = Sys.readBitmap(file, Sys.getImgSize(img)[0]);
			if (bmp != null && round) {
				int s = Math.min(bmp.getWidth(), bmp.getHeight());
				bmp = Bmp.oval(Bitmap.createBitmap(bmp, (bmp.getWidth() - s) / 2,
						(bmp.getHeight() - s) / 2, s, s));
			}
			if (bmp != null && buffer) {
				cache.put(key, bmp);
			}
		}
		return bmp;
	}
}
