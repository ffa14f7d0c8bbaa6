package com.bb.activity.review;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Label drawn slanted (the anchor type tag on the guide screen).
 */
public class SkewTextView extends TextView {

	public SkewTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.skew(-0.2f, 0);
		canvas.translate(getHeight() * 0.1f, 0);
		super.onDraw(canvas);
		canvas.restore();
	}
}
