/*
 * When the adapter reports a change, the observer raises dataChanged and requests a layout.
 * onMeasure then rebuilds every child from the adapter and measures each one at its natural width.
 * onLayout places the children left to right from x 0 in content coordinates, and the view scrolls
 * them through scrollX, always clamped to 0..maxScroll(). The GestureDetector sees every touch:
 * drags move scrollX directly, flings run the Scroller, which computeScroll steps each frame, and
 * taps are hit-tested against the children.
 */
package com.bb.activity.review;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A one-row list: the adapter's views side by side, scrolled sideways by drag or fling; a tap on
 * a view calls the item click listener. Every row is built (the lists shown here are short).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	/**
	 * Starts true, so the first measure builds the children even before any change is reported.
	 */
	private boolean dataChanged = true;
	private Scroller scroller;
	private GestureDetector gesture;

	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// requestLayout leads to onMeasure, where the raised flag rebuilds the children.
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Touching down halts a running fling; returning true lets the detector go on to
				// deliver scroll, fling and tap events.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx is positive when the finger moves left, so content follows the finger; for
				// example, scrollX 100 with dx 30 gives 130, capped at maxScroll().
				scrollTo(clamp(getScrollX() + (int) dx), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// Velocity is negated because a leftward finger (negative vx) must raise scrollX;
				// the Scroller keeps the fling within 0..maxScroll().
				scroller.fling(getScrollX(), 0, (int) -vx, 0, 0, maxScroll(), 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Turns the tap into content coordinates, e.g. a tap at 50 with scrollX 200 hits x
				// 250; child index i equals adapter position because children are added in adapter
				// order.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered so its changes no longer rebuild this view; the new
		// adapter must not be null, since it is registered at once.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		// The scroll resets to the start, and onChanged forces a rebuild for the new data.
		scrollTo(0, 0);
		observer.onChanged();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dataChanged && adapter != null) {
			// Views are handed back as convertView, so the adapter may reuse them.
			View[] old = new View[getChildCount()];
			for (int i = 0; i < old.length; i++) {
				old[i] = getChildAt(i);
			}
			removeAllViewsInLayout();
			// Every item is built, none recycled off screen; a count of 0 leaves the view with no
			// children.
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, i < old.length ? old[i] : null, this);
				LayoutParams lp = child.getLayoutParams();
				addViewInLayout(child, -1, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
			}
			dataChanged = false;
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// An UNSPECIFIED height passes through unchanged; otherwise the parent's size is kept,
		// exact stays exact and anything else becomes AT_MOST.
		int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED ? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), heightMode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
		int width = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Width is UNSPECIFIED so each child takes its natural width; the sum is the content
			// width, and resolveSize fits the view to its parent, leaving the overflow to
			// scrolling.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			width += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Re-clamps because a rebuild or resize may have lowered maxScroll() below the current
		// scrollX.
		scrollTo(clamp(getScrollX()), 0);
	}

	@Override
	public void computeScroll() {
		// Called during drawing; while the fling runs, each frame moves scrollX and posts the next
		// redraw.
		if (scroller.computeScrollOffset()) {
			scrollTo(clamp(scroller.getCurrX()), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first, and the detector always sees it as well, so dragging and
		// tapping work over children that handle touches.
		boolean handled = super.dispatchTouchEvent(ev);
		return gesture.onTouchEvent(ev) || handled;
	}

	private int maxScroll() {
		int count = getChildCount();
		// For example, children ending at 900 in a 360-wide view give 540; content narrower than
		// the view gives 0, so it cannot scroll.
		return count == 0 ? 0 : Math.max(0, getChildAt(count - 1).getRight() - getWidth());
	}

	private int clamp(int x) {
		return Math.max(0, Math.min(x, maxScroll()));
	}
}
