/*
 * Shows the topic drafts stored in the local database as a list in a fragment with a
 * pull-to-refresh header. onCreateView sets up the layout and the refresh control and reads the
 * drafts once from DatabaseService. onResume then builds the adapter and the row click handler
 * from that same list. A pull gesture reloads nothing: onRefreshStarted only closes the refresh
 * indicator shortly afterwards.
 */
package com.bb.activity.second.topics;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bb.activity.second.TopicsEdit;
import com.bb.activity.second.db.DatabaseService;
import com.bb.adapter.DraftsAdapter;
import com.bb.bbdiantai.R;
import com.bb.model.TopicsDrafts;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * 草稿箱
 */
public class Drafts extends Fragment implements OnRefreshListener {
	View layout;
	private Intent intent;

	private DraftsAdapter adapter;
	
	private ListView lv_topics;
	/**
	 * Read once in onCreateView; the adapter and the click listener both use this list, so a
	 * clicked position indexes the same draft the row shows.
	 */
	private List<TopicsDrafts> topicsDrafts;
	
	/**
	 * 下拉刷新控件
	 */
	private PullToRefreshLayout mPullToRefreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.audit, container, false);

		/**
		 * 下拉刷新显示模块
		 */
		// Now find the PullToRefreshLayout to setup
		mPullToRefreshLayout = (PullToRefreshLayout) layout.findViewById(R.id.ptr_layout);
		// Now setup the PullToRefreshLayout
		ActionBarPullToRefresh.from(getActivity())
				.allChildrenArePullable()
				// 这里是下拉监听器，即当前fragment
				.listener(this)
				// 完成设置
				.setup(mPullToRefreshLayout);
		DefaultHeaderTransformer mTransformer = (DefaultHeaderTransformer) mPullToRefreshLayout.getHeaderTransformer();
		/** 刷新时的Header背景颜色 */
		mTransformer.getHeaderView()
				.findViewById(R.id.ptr_text)
				.setBackgroundColor(getResources().getColor(R.color.Title_BG));
		mTransformer.setProgressBarColor(getResources().getColor(R.color.Yello_Text));

		// Loaded at view creation rather than in onResume, so coming back to the fragment reuses
		// this snapshot of the database.
		topicsDrafts=DatabaseService.getInstance().queryDataFromTopicsEdit();
		lv_topics=(ListView)layout.findViewById(R.id.lv_topics);
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
			// With a null or empty list no adapter or click listener is attached, and the list
			// stays blank.
			if(topicsDrafts!= null&&topicsDrafts.size()>0){
				adapter = new DraftsAdapter(getActivity(),topicsDrafts);
				lv_topics.setAdapter(adapter);

			lv_topics.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Only jump type "0" opens an activity: TopicsEdit, given the draft's topic id
					// under the "topics_id" extra.
					if (topicsDrafts.get(position).getJumptype().equals("0")){
						intent = new Intent();
						intent.putExtra("topics_id",topicsDrafts.get(position).getTopic_id() );
						intent.setClass(getActivity(), TopicsEdit.class);
						startActivity(intent);
					} else if(topicsDrafts.get(position).getJumptype().equals("1")){
					} else if(topicsDrafts.get(position).getJumptype().equals("2")){
					}
				}
			});
			}
	}
	
	@Override
	public void onRefreshStarted(View view) {
		// A timer task fires after 10 ms and switches back to the UI thread, because
		// setRefreshComplete touches views and a TimerTask runs on the timer's own thread.
		Timer timer = new Timer();  
		TimerTask task = new TimerTask(){
		    public void run() {  
		    	getActivity().runOnUiThread(new Runnable() {
			        public void run() {
			        	mPullToRefreshLayout.setRefreshComplete();
			        }
		    	});
		    }
		};
		timer.schedule(task, 10);
	}
}
