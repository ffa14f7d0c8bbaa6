package com.df.global;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A vertical layout around a list that refreshes on a pull. Pulling down while the list is at its
 * top shows the header bar; let go after half the finger travel passed the bar height (50 dp) and
 * the header refreshes: spinner on, listener called. Pulling up at the bottom does the same for
 * the footer. A refreshing bar stays until its onXxxRefreshComplete(). A pull only starts when
 * that listener is set.
 */
public class PullToRefreshView extends LinearLayout {
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	OnHeaderRefreshListener onHeader = null;
	OnFooterRefreshListener onFooter = null;
	LinearLayout header, footer;
	int barHeight, touchSlop;
	float downY;
	int pull = 0; // 1 header, -1 footer, 0 none
	boolean headerBusy = false, footerBusy = false;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		barHeight = (int) (50 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = bar(context);
		footer = bar(context);
	}

	LinearLayout bar(Context context) {
		LinearLayout b = new LinearLayout(context);
		b.setGravity(Gravity.CENTER);
		b.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		b.addView(new TextView(context));
		return b;
	}

	// The children that fill the height share what the bars leave free.
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
			if (lp.height == LayoutParams.MATCH_PARENT) {
				lp.height = 0;
				lp.weight = 1;
			}
		}
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	void show(LinearLayout b, int height, String text, boolean busy) {
		b.getLayoutParams().height = height;
		b.getChildAt(0).setVisibility(busy ? VISIBLE : GONE);
		((TextView) b.getChildAt(1)).setText(text);
		b.requestLayout();
	}

	// 1: no content child can scroll further up (dir -1) or down (dir 1)
	boolean atEnd(int dir) {
		for (int i = 1; i < getChildCount() - 1; i++) {
			if (getChildAt(i).canScrollVertically(dir)) {
				return false;
			}
		}
		return true;
	}

	void detect(MotionEvent e) {
		float dy = e.getY() - downY;
		if (dy > touchSlop && onHeader != null && !headerBusy && atEnd(-1)) {
			pull = 1;
		} else if (dy < -touchSlop && onFooter != null && !footerBusy && atEnd(1)) {
			pull = -1;
		}
	}

	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downY = e.getY();
			pull = 0;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && pull == 0) {
			detect(e);
		}
		return pull != 0;
	}

	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downY = e.getY();
			pull = 0;
			return true;
		}
		if (pull == 0 && e.getAction() == MotionEvent.ACTION_MOVE) {
			detect(e);
		}
		if (pull == 0) {
			return true;
		}
		int d = (int) Math.max(0, (e.getY() - downY) * pull / 2);
		boolean over = d >= barHeight;
		if (e.getAction() == MotionEvent.ACTION_MOVE) {
			if (pull > 0) {
				show(header, d, over ? "松开刷新" : "下拉刷新", false);
			} else {
				show(footer, d, over ? "松开加载" : "上拉加载更多", false);
			}
		} else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
			boolean fire = over && e.getAction() == MotionEvent.ACTION_UP;
			if (pull > 0) {
				if (fire) {
					headerRefreshing();
				} else {
					onHeaderRefreshComplete();
				}
			} else {
				if (fire) {
					startRefreshFooter();
					onFooter.onFooterRefresh(this);
				} else {
					onFooterRefreshComplete();
				}
			}
			pull = 0;
		}
		return true;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener on) {
		onHeader = on;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener on) {
		onFooter = on;
	}

	// 显示刷新头并调用刷新
	public void headerRefreshing() {
		headerBusy = true;
		show(header, barHeight, "正在刷新...", true);
		if (onHeader != null) {
			onHeader.onHeaderRefresh(this);
		}
	}

	public void onHeaderRefreshComplete() {
		headerBusy = false;
		show(header, 0, "", false);
	}

	// 只显示加载中, the caller loads
	public void startRefreshFooter() {
		footerBusy = true;
		show(footer, barHeight, "正在加载...", true);
	}

	public void onFooterRefreshComplete() {
		footerBusy = false;
		hideFooter();
	}

	public void hideFooter() {
		show(footer, 0, "", false);
	}
}
