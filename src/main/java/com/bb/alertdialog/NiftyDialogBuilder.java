/*
 * The constructor builds the whole panel in code once: an icon and title row, a divider, a
 * message, a custom frame and a button row. Each with or set call changes one part and returns
 * this, so calls can be chained before show. show starts the slide-in only when the effect is
 * SlideBottom. getInstance keeps one dialog per context, so settings from an earlier use stay
 * until they are set again.
 */
package com.bb.alertdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.df.global.Sys;

/**
 * A dialog set up by chained calls: icon and title, a divider, a message, a custom view and up to
 * two buttons (a button shows once it has text). One instance per screen (getInstance); the
 * screen clears instance when it is destroyed.
 */
public class NiftyDialogBuilder extends Dialog {
	public static NiftyDialogBuilder instance;
	/**
	 * The context from the last getInstance call; a different context gets a newly built dialog.
	 */
	private static Context tmpContext;

	private LinearLayout parentPanel;
	private ImageView icon;
	private TextView title, message;
	private View divider;
	private FrameLayout customPanel;
	private Button button1, button2;
	/**
	 * Animation length in milliseconds, used by show unless withDuration changes it.
	 */
	private int duration = 700;
	/**
	 * Stays null unless withEffect sets it, and then show does not animate.
	 */
	private Effectstype type;

	public NiftyDialogBuilder(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets only the panel's own colour show.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		int pad = Sys.dp2px(12);
		parentPanel = new LinearLayout(context);
		parentPanel.setOrientation(LinearLayout.VERTICAL);
		// The first two hex digits are alpha, so the dark panel is slightly see-through.
		parentPanel.setBackgroundColor(Color.parseColor("#E53F3F3F"));
		parentPanel.setMinimumWidth(Sys.dp2px(280));

		LinearLayout topPanel = new LinearLayout(context);
		topPanel.setGravity(Gravity.CENTER_VERTICAL);
		topPanel.setPadding(pad, pad, pad, pad);
		icon = new ImageView(context);
		// Hidden until withIcon supplies a drawable, so a dialog without an icon shows only the
		// title.
		icon.setVisibility(View.GONE);
		topPanel.addView(icon, new LinearLayout.LayoutParams(Sys.dp2px(32), Sys.dp2px(32)));
		title = new TextView(context);
		title.setTextSize(18);
		title.setPadding(pad, 0, 0, 0);
		topPanel.addView(title);
		parentPanel.addView(topPanel);

		divider = new View(context);
		// The divider line has no colour until withDividerColor sets one.
		parentPanel.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Sys.dp2px(1)));
		message = new TextView(context);
		message.setPadding(pad, pad, pad, pad);
		parentPanel.addView(message);
		customPanel = new FrameLayout(context);
		parentPanel.addView(customPanel);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setPadding(pad, pad, pad, pad);
		button1 = new Button(context);
		button2 = new Button(context);
		for (Button b : new Button[] { button1, button2 }) {
			b.setVisibility(View.GONE);
			// Width 0 with weight 1 makes visible buttons share the row equally; a lone visible
			// button fills it.
			buttons.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		parentPanel.addView(buttons);
		setContentView(parentPanel);
	}

	public static NiftyDialogBuilder getInstance(Context context) {
		// The same context returns the same dialog with its earlier text, buttons and listeners
		// still set.
		if (instance == null || tmpContext != context) {
			instance = new NiftyDialogBuilder(context);
		}
		tmpContext = context;
		return instance;
	}

	public NiftyDialogBuilder withTitle(String text) {
		title.setText(text);
		return this;
	}

	public NiftyDialogBuilder withTitleColor(String color) {
		// Color.parseColor throws IllegalArgumentException on a string it cannot parse, as do the
		// other colour setters.
		title.setTextColor(Color.parseColor(color));
		return this;
	}

	public NiftyDialogBuilder withDividerColor(String color) {
		divider.setBackgroundColor(Color.parseColor(color));
		return this;
	}

	public NiftyDialogBuilder withMessage(String text) {
		message.setText(text);
		return this;
	}

	public NiftyDialogBuilder withMessageColor(String color) {
		message.setTextColor(Color.parseColor(color));
		return this;
	}

	public NiftyDialogBuilder withIcon(Drawable drawable) {
		icon.setImageDrawable(drawable);
		icon.setVisibility(View.VISIBLE);
		return this;
	}

	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public NiftyDialogBuilder withDuration(int duration) {
		this.duration = duration;
		return this;
	}

	public NiftyDialogBuilder withEffect(Effectstype type) {
		this.type = type;
		return this;
	}

	public NiftyDialogBuilder withButton1Text(String text) {
		button1.setText(text);
		button1.setVisibility(View.VISIBLE);
		return this;
	}

	public NiftyDialogBuilder withButton2Text(String text) {
		button2.setText(text);
		button2.setVisibility(View.VISIBLE);
		return this;
	}

	public NiftyDialogBuilder setCustomView(int resId, Context context) {
		customPanel.removeAllViews();
		// The old views are removed first, so repeated calls replace the custom view instead of
		// stacking new ones.
		LayoutInflater.from(context).inflate(resId, customPanel);
		return this;
	}

	public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
		button1.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
		button2.setOnClickListener(click);
		return this;
	}

	@Override
	public void show() {
		// The dialog is shown first so the panel is attached before its animation starts.
		super.show();
		if (type == Effectstype.SlideBottom) {
			AnimationSet set = new AnimationSet(true);
			// Moves from one full panel height below its place up to its place, and fades in at
			// the same time; AnimationSet(true) gives both parts one shared interpolator.
			set.addAnimation(new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0));
			set.addAnimation(new AlphaAnimation(0, 1));
			set.setDuration(duration);
			parentPanel.startAnimation(set);
		}
	}
}
