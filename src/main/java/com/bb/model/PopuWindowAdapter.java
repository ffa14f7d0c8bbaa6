/*
 * Adapts a list of List_Cat entries to an Android list widget, showing each entry's title in a
 * popu_list_item row. getView inflates a row only when no recycled view is offered and caches its
 * TextView in a ViewHolder tag, so reused rows skip the lookup. The adapter keeps the caller's
 * list reference, so count and items follow that list.
 */
package com.bb.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bb.bbdiantai.R;

import java.util.List;

public class PopuWindowAdapter extends BaseAdapter {
	private Context context;
	private List<List_Cat> list_Cats;
	LayoutInflater inflater;
	public PopuWindowAdapter(Context context,List<List_Cat> list_Cats) {
	
		this.context = context;
		this.list_Cats = list_Cats;
		inflater = LayoutInflater.from(context);
		
	}

	@Override
	public int getCount() {
		
		return list_Cats.size();
	}

	@Override
	public Object getItem(int position) {
		
		return list_Cats.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh ;
		if(convertView==null)
		{
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.popu_list_item, null);
			vh.txt_title = convertView.findViewById(R.id.txt_title);
			convertView.setTag(vh);
		}
		else {
			vh = (ViewHolder) convertView.getTag();
			
		}
		vh.txt_title.setText(list_Cats.get(position).getTitle());
		return convertView;
	}
	class ViewHolder
	{
		public TextView txt_title;
		
	}

}
