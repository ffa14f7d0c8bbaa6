/*
 * Keeps the title list and one selected index, and builds or reuses one TextView per title.
 * setSelectIndex only stores the index and does not notify; the strip shows the change once the
 * caller calls notifyDataSetChanged, which makes HorizontalListView rebuild.
 */
package com.bb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bb.model.BiBi_Title;
import com.df.global.Sys;

import java.util.List;

/**
 * Category strip of HorizontalListView: one TextView per BiBi_Title, the selected one in red on a
 * light background.
 */
public class HorizontalListViewAdapter extends BaseAdapter {
	private Context context;
	private List<BiBi_Title> bibi_Titles;
	/**
	 * -1 matches no position, so nothing is highlighted until an index is set.
	 */
	private int selectIndex = -1;

	public HorizontalListViewAdapter(Context context, List<BiBi_Title> bibi_Titles) {
		this.context = context;
		this.bibi_Titles = bibi_Titles;
	}

	public void setSelectIndex(int i) {
		selectIndex = i;
	}

	@Override
	public int getCount() {
		return bibi_Titles.size();
	}

	@Override
	public Object getItem(int position) {
		return bibi_Titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, and HorizontalListView passes it to the item click listener.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because this adapter only ever returns TextViews; HorizontalListView
		// hands back the old child at the same index.
		TextView txt_name = (TextView) convertView;
		if (txt_name == null) {
			txt_name = new TextView(context);
			txt_name.setGravity(Gravity.CENTER);
			txt_name.setTextSize(15);
			txt_name.setPadding(Sys.dp2px(15), 0, Sys.dp2px(15), 0);
		}
		txt_name.setText(bibi_Titles.get(position).getName());
		boolean selected = position == selectIndex;
		// Colours are set for every row, so a reused view never keeps an old highlight.
		txt_name.setTextColor(selected ? Color.parseColor("#E8464B") : Color.DKGRAY);
		txt_name.setBackgroundColor(selected ? Color.parseColor("#FDECEC") : Color.TRANSPARENT);
		return txt_name;
	}
}
