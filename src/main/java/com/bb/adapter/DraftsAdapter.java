/*
 * Fills a list view with saved topic drafts, reusing the topics_list_item row layout. Each row
 * shows the draft's title and a timestamp built from its topic id, while the index and
 * participant-count views are hidden. getView inflates the layout only when no recycled view is
 * given and keeps the found views in a ViewHolder stored as the view's tag. The list is held by
 * reference, so changes made by the caller show after notifyDataSetChanged.
 */
package com.bb.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.bb.model.TopicsDrafts;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DraftsAdapter extends BaseAdapter {

	private Context context;
	LayoutInflater inflater;
	private List<TopicsDrafts> topicsDrafts;

	/** 构造函数 */
	public DraftsAdapter(Context context, List<TopicsDrafts> topicsDrafts) {
		this.context = context;
		this.topicsDrafts = topicsDrafts;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return topicsDrafts.size();
	}

	@Override
	public Object getItem(int position) {
		return topicsDrafts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids only hold while the list order is unchanged.
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.topics_list_item, null);
			// 序号
			vh.txt_num = convertView.findViewById(R.id.txt_num);
			// 话题名字
			vh.txt_topic_name = convertView.findViewById(R.id.txt_topic_name);
			//时间
			vh.txt_time = convertView.findViewById(R.id.txt_time);
			//底部中间部分
			vh.ll_item_bottom = convertView.findViewById(R.id.ll_item_bottom);
			//人数
			vh.txt_canyu = convertView.findViewById(R.id.txt_canyu);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// INVISIBLE rather than GONE keeps the space, so draft rows line up with the topic-list
		// rows that share this layout.
		vh.txt_num.setVisibility(View.INVISIBLE); //没有序号
		// The next statement treats the topic id as milliseconds since the epoch, so a draft's id
		// must be a numeric timestamp.
		vh.txt_topic_name.setText(topicsDrafts.get(position).getTitle_name());
		//时间
		vh.txt_time.setText(transferLongToDate("yyyy-MM-dd HH:mm:ss", Long.valueOf(topicsDrafts.get(position).getTopic_id())));
		//人数
		vh.txt_canyu.setVisibility(View.INVISIBLE);
		return convertView;
	}



	// 存储ListView中的ItemView
	class ViewHolder {
		//序号
		public TextView txt_num;
		/** 话题标题 */
		public TextView txt_topic_name;
		/** 话题时间 */
		public TextView txt_time;
		//人数
		public TextView txt_canyu;
		// 底部的部分
		public LinearLayout ll_item_bottom; 
	}
	/**
	 * long转换成date
	 * @param dateFormat
	 * @param millSec
	 * @return
	 */
	private String transferLongToDate(String dateFormat, Long millSec) {    
        // A new SimpleDateFormat is built on each call, using the default time zone and locale.
        // For example, 0 ms formats as 1970-01-01 00:00:00 when the zone is UTC.
        SimpleDateFormat sdf= new SimpleDateFormat(dateFormat);    
        Date date= new Date(millSec);    
        return sdf.format(date);    
	}
}
