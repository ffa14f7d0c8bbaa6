package com.df.global;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The seek bar thumb: a marker (bg, width widthPx) with the round avatar in its top part
 * stands above the dot. The dot is at the centre of the bitmap, so it sits on the track.
 */
public class SeekbarPoint {
	public static Bitmap seekbarPoint(Context cont, Bitmap bg, Bitmap dot, Bitmap avatar, float widthPx) {
		int w = Math.max(1, (int) widthPx);
		int h = Math.max(1, w * bg.getHeight() / bg.getWidth());
		Bitmap res = Bitmap.createBitmap(w, 2 * h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(res);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bg, null, new RectF(0, 0, w, h), paint);
		// An avatar that is not cached yet is left out.
		if (avatar != null) {
			int s = Math.min(avatar.getWidth(), avatar.getHeight());
			Bitmap round = Bmp.oval(Bitmap.createBitmap(avatar, (avatar.getWidth() - s) / 2,
					(avatar.getHeight() - s) / 2, s, s));
			float side = Math.min(w, h), a = side * 0.8f;
			canvas.drawBitmap(round, null, new RectF((w - a) / 2, (side - a) / 2, (w + a) / 2,
					(side + a) / 2), paint);
		}
		float d = w / 3f;
		canvas.drawBitmap(dot, null, new RectF((w - d) / 2, h - d / 2, (w + d) / 2, h + d / 2), paint);
		return res;
	}
}
