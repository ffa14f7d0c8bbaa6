/*
 * Shows the current user's comment items in two swipeable pages, each a pull-to-refresh list that
 * is filled page by page through Comment.usersound (first page) or Comment.reusersound (second
 * page). initView binds the views, then reintview builds both pages and wires their header and
 * footer listeners. The first page loads at once; the second loads the first time it is selected
 * while still empty. Each list pages by passing the time of its last item as the cursor. Each
 * callback stops its own refresh indicator before checking the result status.
 */
package com.bb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.bb.bbdiantai.R;
import com.bb.json.IDataListRes;
import com.bb.model.Comment;
import com.bb.model.Var;
import com.bb.view.Item_othercenter;
import com.df.global.Ifunc1;
import com.df.global.ListViewEx;
import com.df.global.PullToRefreshView;
import com.df.global.Sys;
import com.df.global.SysActivity;
import com.df.global.ViewPageEx;
import com.df.global.XMLid;

import java.util.ArrayList;

public class MyBBActivity extends SysActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bb);
	}

	/**
	 * Builds a launch intent and attaches a callback that copies pageid into the new activity's
	 * Pageid; initView later opens the second page only when that value is 2.
	 */
	public static Intent createIntent(Context cont, final int pageid) {
		Intent inte = new Intent(cont, MyBBActivity.class);

		Sys.addIntentPara(inte, new Ifunc1<MyBBActivity>() {
			public void run(MyBBActivity res) {
				res.Pageid = pageid;
			}
		});
		return inte;
	}

	void reInit() {
	}

	/**
	 * Starts the activity with a no-op callback, so Pageid keeps its default 0 and the first page
	 * is shown.
	 */
	public static void create(Context cont) {
		Sys.startAct(cont, MyBBActivity.class, new Ifunc1<MyBBActivity>() {
			public void run(MyBBActivity res) {

			}
		});
	}

	/**
	 * Only the value 2 has an effect, checked once in initView.
	 */
	int Pageid = 0;

	public void setPage() {
		viewPageEx1.setCurrentItem(1);
	}

	@Override
	protected void initView() {
		// The @XMLid fields start as null, so this call must come before any of them is
		// dereferenced in the lines below.
		Sys.initView(this, this);
		buttonBack.setOnClickListener(on_buttonBack_click);
		radioGroup1.setOnCheckedChangeListener(on_radioGroup1_CheckedChange);
		viewPageEx1.setOnPageSelected(on_viewPageEx1_selected);
		// Must run before setCurrentItem, because the pages are only added to the pager inside
		// reintview.
		reintview();
		if (Pageid == 2) {
			viewPageEx1.setCurrentItem(1);
		}
	}

	@XMLid(R.id.viewPageEx1)
	ViewPageEx viewPageEx1 = null;

	ViewPageEx.OnPageSelected on_viewPageEx1_selected = new ViewPageEx.OnPageSelected() {
		@Override
		public void run(int index) {
			// Index 1 is the second page. The size check makes the load happen only while that
			// list is empty, so switching back later does not reload. The footer indicator started
			// here is stopped in loadMore2's callback.
			if (index == 1) {
				if (listS.size() == 0) {
					pullToRefreshView2.startRefreshFooter();
					loadMore2();
				}
				
			}

		}
	};

	@XMLid(R.id.radioGroup1)
	RadioGroup radioGroup1 = null;

	Sys.OnRadioCheckedChanged on_radioGroup1_CheckedChange = new Sys.OnRadioCheckedChanged() {

		@Override
		public void run(RadioGroup arg0, int arg1) {

		}
	};

	@XMLid(R.id.buttonBack)
	Button buttonBack = null;

	Sys.OnClickListener on_buttonBack_click = new Sys.OnClickListener() {
		@Override
		public void run(View v) {
			finish();
		}
	};

	void reintview() {
		// Both pages inflate the same layout, so they share the ids listView1 and
		// pullToRefreshView1; each lookup is scoped to its own inflated view (v or v2) to keep the
		// two pages apart.
		View v = viewPageEx1.addViewId(R.layout.view_pull_list);
		listView1 = v.findViewById(R.id.listView1);
		pullToRefreshView1 = v
				.findViewById(R.id.pullToRefreshView1);

		View v2 = viewPageEx1.addViewId(R.layout.view_pull_list);
		 listView2 = v2.findViewById(R.id.listView1);
		pullToRefreshView2 = v2
				.findViewById(R.id.pullToRefreshView1);

		// Links the radio group to the pager pages.
		viewPageEx1.setRadio(radioGroup1, null);
		listV = Item_othercenter.newListViewEx(this, listView1);
		listS = Item_othercenter.newListViewEx(this, listView2);
		pullToRefreshView1.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {				        	
			        	@Override
			        	public void onHeaderRefresh(PullToRefreshView view) {		        		
			        		
			        		refresh();
		                
			        	}
			        });
			        pullToRefreshView1.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
								@Override
								public void onFooterRefresh(PullToRefreshView view) {

			        		loadMore();
			       
								}
							});			     
						// 上拉加载
			        pullToRefreshView1.startRefreshFooter();
					// listV is still empty here, so loadMore sends cursor 0 and fetches the newest
					// 10 items for the first page; the second page waits for
					// on_viewPageEx1_selected.
					loadMore();
					
				pullToRefreshView2
								.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
									@Override
									public void onHeaderRefresh(
											PullToRefreshView view) {

										refresh2();
									}
								});
		     
						pullToRefreshView2
								.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
									@Override
									public void onFooterRefresh(
											PullToRefreshView view) {

										loadMore2();
									}
								});


	}

	PullToRefreshView pullToRefreshView1 = null;
	PullToRefreshView pullToRefreshView2 = null;

	ListView listView1 = null;
	ListView listView2 = null;
	ListViewEx<Comment> listV;
	ListViewEx<Comment> listS;

	/**
	 * Re-fetches the first 10 items with cursor 0. On success the list is replaced rather than
	 * appended, so a pull on the header never duplicates rows.
	 */
	void refresh() {	

		Comment.usersound(Var.getUser().userid, 10,0, new IDataListRes<Comment>() {

			@Override
			public void run(ArrayList<Comment> list, String info, int status_id) {
				
					pullToRefreshView1.onHeaderRefreshComplete();
				
				// A status below 1 shows the server's info text and leaves the current rows
				// untouched.
				if (status_id < 1) {
					Sys.msg(info);
				} else {
				
					
						listV.clear();
						listV.add(list);

				}

			}
		});
	}

	/**
	 * Appends the next 10 items after the current last one. For example, if the last loaded
	 * Comment has time 1500, 1500 is passed as the cursor. With an empty list the cursor is 0, the
	 * same request refresh makes, but here the rows are appended.
	 */
	void loadMore() {
		long time = 0;
		if (listV.size() > 0)
			time = listV.getLast().time;
		Comment.usersound(Var.getUser().userid, 10,
				time, new IDataListRes<Comment>() {

					@Override
					public void run(ArrayList<Comment> list, String info,
							int status_id) {
						
							pullToRefreshView1.onFooterRefreshComplete();
							
						if (status_id < 1) {
							Sys.msg(info);

						} else {
							
								listV.add(list);
							

						}

					}
				});
	}
	
	
	/**
	 * Same as refresh, but for the second page: it calls reusersound and replaces listS.
	 */
	void refresh2() {	

		Comment.reusersound(Var.getUser().userid, 10,0, new IDataListRes<Comment>() {

			@Override
			public void run(ArrayList<Comment> list, String info, int status_id) {
				
					pullToRefreshView2.onHeaderRefreshComplete();
				
				if (status_id < 1) {
					Sys.msg(info);
				} else {
				
					
						listS.clear();
						listS.add(list);

				}

			}
		});
	}

	/**
	 * Same as loadMore, but for the second page: it takes the cursor from listS and appends to it.
	 */
	void loadMore2() {
		long time = 0;
		if (listS.size() > 0)
			time = listS.getLast().time;
		Comment.reusersound(Var.getUser().userid, 10,
				time, new IDataListRes<Comment>() {

					@Override
					public void run(ArrayList<Comment> list, String info,
							int status_id) {
						
							pullToRefreshView2.onFooterRefreshComplete();
							
						if (status_id < 1) {
							Sys.msg(info);

						} else {
							
								listS.add(list);
							

						}

					}
				});
	}

}
