/*
 * Maps listData to rows through the item callback. Each mutator changes listData and then redraws
 * with update(). Taps go through click() or longClick(), which ignore indexes outside the data. A
 * ListView or GridView pulls its rows through getView; any other ViewGroup is filled by row(), one
 * child per item, in item order.
 */
package com.df.global;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter of a list. Given a ListView or GridView it installs itself as its adapter; given any
 * other ViewGroup (a LinearLayout) it keeps one child row per item itself. Every change redraws.
 * Indexes are item indexes: a ListView's header rows are not counted.
 */
public class ListViewEx<T> extends BaseAdapter {
	/**
	 * Builds the row for index. convertView is an old row to refill, or null; returning a
	 * different view replaces it.
	 */
	public interface IListViewItem<T> {
		View run(ListViewEx<T> lve, View convertView, int index);
	}

	public interface IListItem {
		void run(int index, View vi) throws Exception;
	}

	public interface IListItemBool {
		boolean run(int index, View vi) throws Exception;
	}

	/**
	 * Changing listData directly does not redraw anything; call update() afterwards.
	 */
	public ArrayList<T> listData = new ArrayList<T>();
	public IListItem onItemClick = null;
	public IListItemBool onItemLongClick = null;
	ViewGroup view;
	IListViewItem<T> item;

	public ListViewEx(Context cont, ViewGroup vg, IListViewItem<T> it) {
		view = vg;
		item = it;
		if (vg instanceof AbsListView) {
			AbsListView lv = (AbsListView) vg;
			lv.setAdapter(this);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// position counts header rows, so with one header, position 3 is item 2. A tap
					// on the header itself gives -1, which click() ignores.
					click(position - headers(), v);
				}
			});
			lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
					return longClick(position - headers(), v);
				}
			});
		}
	}

	int headers() {
		return view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0;
	}

	void click(int index, View v) {
		// Indexes outside the data, such as from header or footer rows, are dropped. An exception
		// from the handler is logged and not rethrown.
		if (onItemClick != null && index >= 0 && index < size()) {
			try {
				onItemClick.run(index, v);
			} catch (Throwable e) {
				Sys.logErr(e);
			}
		}
	}

	boolean longClick(int index, View v) {
		boolean res = false;
		if (onItemLongClick != null && index >= 0 && index < size()) {
			try {
				res = onItemLongClick.run(index, v);
			} catch (Throwable e) {
				Sys.logErr(e);
			}
		}
		return res;
	}

	public T get(int index) {
		return listData.get(index);
	}

	public T getLast() {
		return listData.get(listData.size() - 1);
	}

	public int size() {
		return listData.size();
	}

	public int count() {
		return listData.size();
	}

	public void add(T dat) {
		listData.add(dat);
		update();
	}

	public void add(List<T> dat) {
		listData.addAll(dat);
		update();
	}

	public void clear() {
		listData.clear();
		update();
	}

	public void del(int index) {
		listData.remove(index);
		update();
	}

	// 全部重绘
	public void update() {
		if (view instanceof AbsListView) {
			notifyDataSetChanged();
			return;
		}
		for (int i = 0; i < listData.size(); i++) {
			row(i);
		}
		// Removes the children left over after deletions: with 5 children and 3 items,
		// removeViews(3, 2) drops the last two.
		if (view.getChildCount() > listData.size()) {
			view.removeViews(listData.size(), view.getChildCount() - listData.size());
		}
	}

	// 重绘一行 (a list row that is scrolled out of sight is drawn when it comes back)
	public void update(int index) {
		if (view instanceof AbsListView) {
			AbsListView lv = (AbsListView) view;
			// getChildAt counts only visible children, so the item index is shifted by headers and
			// by the first visible position. A row that is off screen gives null and is skipped.
			View v = lv.getChildAt(index + headers() - lv.getFirstVisiblePosition());
			if (v != null) {
				item.run(this, v, index);
			}
		} else {
			row(index);
		}
	}

	// The row of a LinearLayout: its old view is handed back for reuse.
	void row(final int index) {
		View old = index < view.getChildCount() ? view.getChildAt(index) : null;
		final View v = item.run(this, old, index);
		if (v != old) {
			if (old != null) {
				view.removeViewAt(index);
			}
			view.addView(v, index);
		}
		// The listeners capture this index. del() redraws every row, which rebinds them to the
		// shifted indexes.
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View vi) {
				click(index, v);
			}
		});
		v.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View vi) {
				return longClick(index, v);
			}
		});
	}

	public int getCount() {
		return listData.size();
	}

	public Object getItem(int position) {
		return listData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return item.run(this, convertView, position);
	}
}
