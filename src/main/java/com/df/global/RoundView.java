package com.df.global;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A countdown ring: a grey circle and, from the top clockwise, the arc still left of 360 degrees
 * after setRound(elapsed degrees).
 */
public class RoundView extends View {
	float round = 0;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setRound(float deg) {
		round = deg;
		invalidate();
	}

	protected void onDraw(Canvas canvas) {
		float stroke = Math.min(getWidth(), getHeight()) / 12f;
		float half = stroke / 2;
		paint.setStrokeWidth(stroke);
		RectF r = new RectF(half, half, getWidth() - half, getHeight() - half);
		paint.setColor(Color.LTGRAY);
		canvas.drawOval(r, paint);
		paint.setColor(0xFFE9604A);
		canvas.drawArc(r, -90 + round, 360 - Math.min(360, round), false, paint);
	}
}
