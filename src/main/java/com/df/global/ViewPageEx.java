package com.df.global;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

/**
 * A pager of views. Pages are added with addViewId/addViewByVi/addListView (each shows at once);
 * init() takes the pages written inside the tag in XML when none were added. With autoPlayTtime
 * above 0 it moves on a page every autoPlayTtime ms; at the last page it goes back to the first
 * when infinitySlide is set, else it stays there.
 */
public class ViewPageEx extends ViewPager {
	public interface OnPageSelected {
		void run(int index);
	}

	public int autoPlayTtime = 0;
	public boolean infinitySlide = false;
	ArrayList<View> views = new ArrayList<View>();
	ArrayList<View> xmlViews = new ArrayList<View>();
	OnPageSelected onPageSelected = null;
	RadioGroup radio = null;

	PagerAdapter adapter = new PagerAdapter() {
		public int getCount() {
			return views.size();
		}

		public boolean isViewFromObject(View v, Object o) {
			return v == o;
		}

		public Object instantiateItem(ViewGroup container, int position) {
			View v = views.get(position);
			container.addView(v);
			return v;
		}

		public void destroyItem(ViewGroup container, int position, Object o) {
			container.removeView((View) o);
		}

		public int getItemPosition(Object o) {
			int i = views.indexOf(o);
			return i < 0 ? POSITION_NONE : i;
		}
	};

	Runnable autoPlay = new Runnable() {
		public void run() {
			if (autoPlayTtime > 0) {
				int next = getCurrentItem() + 1;
				if (next < views.size()) {
					setCurrentItem(next);
				} else if (infinitySlide && views.size() > 1) {
					setCurrentItem(0);
				}
				schedule();
			}
		}
	};

	public ViewPageEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(adapter);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			public void onPageSelected(int index) {
				checkRadio(index);
				if (onPageSelected != null) {
					onPageSelected.run(index);
				}
			}
		});
	}

	// The pages written in XML are kept aside until init().
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			xmlViews.add(getChildAt(i));
		}
		removeAllViews();
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		schedule();
	}

	protected void onDetachedFromWindow() {
		removeCallbacks(autoPlay);
		super.onDetachedFromWindow();
	}

	void schedule() {
		removeCallbacks(autoPlay);
		if (autoPlayTtime > 0) {
			postDelayed(autoPlay, autoPlayTtime);
		}
	}

	void changed() {
		adapter.notifyDataSetChanged();
		schedule();
	}

	public void setOnPageSelected(OnPageSelected on) {
		onPageSelected = on;
	}

	public void init() {
		if (views.isEmpty()) {
			views.addAll(xmlViews);
		}
		changed();
		checkRadio(getCurrentItem());
	}

	public View addViewId(int layout) {
		View v = LayoutInflater.from(getContext()).inflate(layout, null);
		addViewByVi(v);
		return v;
	}

	public void addViewByVi(View v) {
		views.add(v);
		changed();
	}

	public ListView addListView(Activity act) {
		ListView lv = new ListView(act);
		addViewByVi(lv);
		return lv;
	}

	public void clear() {
		views.clear();
		changed();
	}

	public int getCurrentIndex() {
		return getCurrentItem();
	}

	/**
	 * The n-th button of the group stands for the n-th page: a page change checks its button, and
	 * checking a button shows its page, then calls onCheck when it is given.
	 */
	public void setRadio(RadioGroup rg, final RadioGroup.OnCheckedChangeListener onCheck) {
		radio = rg;
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int i = group.indexOfChild(group.findViewById(checkedId));
				if (i >= 0 && i < views.size() && i != getCurrentItem()) {
					setCurrentItem(i);
				}
				if (onCheck != null) {
					onCheck.onCheckedChanged(group, checkedId);
				}
			}
		});
		checkRadio(getCurrentItem());
		schedule();
	}

	void checkRadio(int index) {
		if (radio != null && index < radio.getChildCount()
				&& radio.getChildAt(index) instanceof RadioButton) {
			((RadioButton) radio.getChildAt(index)).setChecked(true);
		}
	}
}
