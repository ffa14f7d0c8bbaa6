// Stand-in for ActionBar-PullToRefresh 0.9.x's PullToRefreshLayout: a FrameLayout in which a
// downward drag of more than PULL_DP dp, started on a child that is scrolled to its top, shows the
// header and calls the listener with that child on release; setRefreshComplete hides the header.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {

	static final int PULL_DP = 80;

	private DefaultHeaderTransformer transformer;
	private OnRefreshListener listener;
	private boolean refreshing, pulling;
	private float startY;
	private View pulled;

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setup(Activity activity, OnRefreshListener listener) {
		this.listener = listener;
		transformer = new DefaultHeaderTransformer(activity);
		// The header becomes a child of this layout, laid over its top edge; the library instead
		// shows its header over the Activity's ActionBar, outside the layout.
		addView(transformer.getHeaderView(), new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, Gravity.TOP));
	}

	public DefaultHeaderTransformer getHeaderTransformer() {
		return transformer;
	}

	public void setRefreshComplete() {
		refreshing = false;
		if (transformer != null) transformer.onReset();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev) && pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	/** Follows one gesture; true while it may still become (or is) a pull. */
	private boolean track(MotionEvent ev) {
		if (listener == null || refreshing) return false;
		float dy = ev.getY() - startY;
		float full = PULL_DP * getResources().getDisplayMetrics().density;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			pulling = false;
			pulled = childAt(ev.getX(), ev.getY());
			return pulled != null;
		case MotionEvent.ACTION_MOVE:
			if (!pulling && pulled != null && dy > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& !pulled.canScrollVertically(-1))
				pulling = true;
			if (pulling) transformer.onPulled(Math.max(0, Math.min(1, dy / full)));
			return pulled != null;
		case MotionEvent.ACTION_UP:
			if (pulling && dy >= full) {
				refreshing = true;
				transformer.onRefreshStarted();
				listener.onRefreshStarted(pulled);
			} else if (pulling) {
				transformer.onReset();
			}
			pulling = false;
			return true;
		default:
			if (pulling) transformer.onReset();
			pulling = false;
			return false;
		}
	}

	private View childAt(float x, float y) {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View v = getChildAt(i);
			if (v != transformer.getHeaderView() && v.getVisibility() == VISIBLE && x >= v.getLeft()
					&& x < v.getRight() && y >= v.getTop() && y < v.getBottom())
				return v;
		}
		return null;
	}
}
