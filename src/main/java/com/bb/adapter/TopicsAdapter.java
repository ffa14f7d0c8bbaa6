/*
 * Shows topic rows from a list the caller keeps, each with its talk count, name, formatted time
 * and a footer shown for topics that are over. getView keeps the children it finds in a ViewHolder
 * on the row tag. The static timeStamp2Date turns a seconds string into date text.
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
import com.bb.model.MyTopic;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TopicsAdapter extends BaseAdapter{
	
	
	private List<MyTopic> myTopics;
	private Context context;
	LayoutInflater inflater;
	
	public TopicsAdapter(Context context,List<MyTopic> myTopics){
		
		this.context = context;
		this.myTopics = myTopics;
		
		inflater = LayoutInflater.from(context);
	}
	

	@Override
	public int getCount() {
		
		return myTopics.size();
	}
	

	@Override
	public Object getItem(int position) {
		
		return myTopics.get(position);
	}
	

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@SuppressLint({ "ViewHolder", "SimpleDateFormat" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder vh;
		// A null convertView means a fresh row is inflated and its children are looked up once; a
		// recycled row reuses the holder from its tag.
		if (convertView==null) {		
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.topics_list_item, null);			
			
			vh.txt_num = convertView.findViewById(R.id.txt_num);
			vh.txt_topic_name = convertView.findViewById(R.id.txt_topic_name);
			vh.txt_time = convertView.findViewById(R.id.txt_time);
			vh.ll_item_bottom = convertView.findViewById(R.id.ll_item_bottom);
			
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		// Shows the talk count string as it is.
		vh.txt_num.setText(myTopics.get(position).getTalk_count());
		vh.txt_topic_name.setText(myTopics.get(position).getName());
		vh.txt_time.setText(timeStamp2Date(myTopics.get(position).getTime(),"yyyy-MM-dd HH:mm:ss"));
		// Over "1" shows the footer and any other value hides it, so a recycled row never keeps
		// the previous state.
		if (myTopics.get(position).getOver().equals("1")) {
			vh.ll_item_bottom.setVisibility(View.VISIBLE);
		}else {
			vh.ll_item_bottom.setVisibility(View.GONE);
		}
		
		return convertView;		
	}
	
	class ViewHolder{

		public TextView txt_num;
		public TextView txt_topic_name;
		public TextView txt_time;
		public LinearLayout ll_item_bottom;
	}
	 // seconds is a Unix time in seconds
	 public static String timeStamp2Date(String seconds,String format) {  
	       // Null, empty or the literal text "null" all give an empty string.
	       if(seconds == null || seconds.isEmpty() || seconds.equals("null")){  
	           return "";  
	       }  
	       // A null or empty format falls back to the full date and time pattern.
	       if(format == null || format.isEmpty()){
	    	   format = "yyyy-MM-dd HH:mm:ss";  
	       }
	       SimpleDateFormat sdf = new SimpleDateFormat(format);  
	       // Appending "000" multiplies by 1000 as text, giving milliseconds: "60" becomes 60000,
	       // one minute after the epoch. The formatter uses the default time zone and locale.
	       // Non-digit input makes Long.valueOf throw NumberFormatException.
	       return sdf.format(new Date(Long.valueOf(seconds+"000")));  
	    }   
}
