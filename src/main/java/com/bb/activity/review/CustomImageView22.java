package com.bb.activity.review;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image target for UIL, declared in layouts; nothing beyond ImageView is used.
 */
public class CustomImageView22 extends ImageView {

	public CustomImageView22(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
