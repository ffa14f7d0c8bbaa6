/*
 * Shows a server-driven list of programs split into category tabs, with a pull-to-refresh first
 * page, paging on scroll and a popup that switches between two sort modes. Every request sends the
 * paging, category and sort values as one query string, Base64-encoded and URL-encoded into the
 * action parameter. getData fetches a fresh first page and getJson replaces the item list;
 * loadData fetches the next page and getloadJson appends to it. Both parsers report back through
 * the Handler by message code. The Handler then updates the pull indicator, the loading overlay,
 * the category strip and the IsLoading gate that admits one page request at a time.
 */
package com.bb.activity.second;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.app.ActionBarActivity;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bb.activity.review.HorizontalListView;
import com.bb.activity.review.RoundImageView;
import com.bb.adapter.HorizontalListViewAdapter;
import com.bb.bbdiantai.R;
import com.bb.model.BiBi_Title;
import com.bb.model.List_BiBi;
import com.bb.model.List_Cat;
import com.bb.model.PopuWindowAdapter;
import com.bb.model.Progr;
import com.bb.model.TopicComment;
import com.bb.view.Item_bbnowlist;
import com.df.global.ListViewEx;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Registered as the pull-to-refresh listener in onCreate, so a pull gesture ends up in
 * onRefreshStarted.
 */
public class BiBi_NowList extends ActionBarActivity implements
		OnRefreshListener {
	private TextView txt_back, txt_title;
	/**
	 * Backs the visible list; every parsed item is added here and to list_BiBis together, so both
	 * must be cleared together on each reload.
	 */
	private ListViewEx<Progr> listProgr;

	private PullToRefreshLayout mPullToRefreshLayout;
	private RelativeLayout rl_nodata;
	View view;
	HorizontalListView hListView;
	HorizontalListViewAdapter hListViewAdapter;
	private RoundImageView ll_Chat;
	private ListView lv_bibi_list;
	private List_BiBi list_BiBi;
	/**
	 * Parsed items of the pages loaded so far; the scroll listener reads the last element's over
	 * value to decide whether another page exists.
	 */
	private List<List_BiBi> list_BiBis;
	private List_Cat list_Cat;
	private List<List_Cat> list_Cats;
	private BiBi_Title bibi_Title;

	private TopicComment topicComment;
	private List<TopicComment> topicComments;
	private Parcelable state;
	/**
	 * One client is shared by first-page and next-page requests, so both use the timeout set just
	 * before each call.
	 */
	AsyncHttpClient client = new AsyncHttpClient();
	private ImageView img_submit;
	/**
	 * Holds the encoded query for the next request; every path that starts a request rebuilds it
	 * from prev, next, cid and st first.
	 */
	private String param_strBase64 = "";
	/**
	 * Shared by both request handlers: onStart sets it and onSuccess clears it, so onFinish can
	 * tell whether the response arrived.
	 */
	private boolean flag = true;
	private String result = "";
	/**
	 * Category id sent as catid; starts at "0" and is changed only by tapping a tab in the
	 * horizontal strip.
	 */
	private String cid = "0";
	private String title = "";
	/**
	 * Offset of the requested page; advanced by sum on each scroll-triggered page and rolled back
	 * by message 200 on failure.
	 */
	private int prev = 0;
	private int next = 10;
	/**
	 * Step added to prev per page; with prev 0 and sum 10 the pages requested are prev=0, 10, 20
	 * while next stays 10.
	 */
	private int sum = 10;
	/**
	 * Sort mode sent as st; set from the popup position, so it is "0" or "1".
	 */
	private String st = "0";
	/**
	 * Category tabs; filled only once, from the first successful response, and reused to rebuild
	 * the strip adapter.
	 */
	private List<BiBi_Title> bibi_Titles = new ArrayList<BiBi_Title>();
	/**
	 * String gate for paging: "yes" lets the scroll listener start a page request, "no" blocks it
	 * until message 1 or 200 reopens it.
	 */
	private String IsLoading = "yes";
	/**
	 * Index of the selected category tab, reapplied each time message 10 rebuilds the strip
	 * adapter.
	 */
	private int posi = 0;
	private String pop_title = "";
	private String pop_id = "";
	PopupWindow popWind;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Receives result codes posted by the request callbacks and parsers and applies them to the
	 * views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Successful first page: stop the pull indicator and hide the loading overlay.
			case 0:
				mPullToRefreshLayout.setRefreshComplete();
				// The sort popup can only be opened after a first page has loaded, because its
				// click listener is attached here.
				img_submit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						popUpMyOverflow();

					}
				});
				rl_nodata.setVisibility(View.GONE);

				break;
			// A next page was appended, so the scroll listener may request another one.
			case 1:
				IsLoading = "yes";
				break;
			// Rebuilds the category strip from bibi_Titles; posted after titles are parsed and
			// also from onFinish whenever a request did not succeed.
			case 10:
				hListViewAdapter = new HorizontalListViewAdapter(
						getApplicationContext(), bibi_Titles);
				hListView.setAdapter(hListViewAdapter);
				hListViewAdapter.setSelectIndex(posi);
				hListViewAdapter.notifyDataSetChanged();
				hListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Tapping a tab restarts paging for that category with the current sort
						// mode, discarding the items already shown.
						hListViewAdapter.setSelectIndex(position);
						hListViewAdapter.notifyDataSetChanged();
						posi = position;
						prev = 0;
						next = 10;
						sum = 10;
						// The tapped tab's server id becomes catid; the tab index and bibi_Titles
						// stay aligned because the adapter is built from that same list.
						cid = bibi_Titles.get(position).getId();
						try {
							param_strBase64 = URLEncoder.encode(
									Base64.encodeToString(
											("prev=" + prev + "&next=" + next
													+ "&catid=" + cid + "&st="
													+ st).getBytes(),
											Base64.NO_WRAP), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// Both item lists are cleared before getData so the new category's first
						// page does not mix with old rows.
						list_BiBis.clear();
						listProgr.clear();
						getData();

					}
				});
				break;
			// Next-page request failed or was rejected: reopen the gate and undo the offset step,
			// so the next scroll to the bottom asks for the same page; with prev at 20 and sum 10
			// it returns to 10.
			case 200:
				IsLoading = "yes";
				prev = prev - sum;
				break;
			// First-page failure only stops the pull indicator; the overlay shown by getData stays
			// visible.
			case 400:
				mPullToRefreshLayout.setRefreshComplete();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = getLayoutInflater().inflate(R.layout.bibinow_list, null);
		setContentView(view);
		list_Cats = new ArrayList<List_Cat>();
		// Builds the two fixed sort entries with ids "0" and "1"; the popup maps a tapped position
		// straight to st, so their order must match the ids.
		for (int i = 0; i < 2; i++) {
			list_Cat = new List_Cat();
			if (i == 0) {
				list_Cat.setId("0");
				list_Cat.setTitle("最新");
			} else if (i == 1) {
				list_Cat.setId("1");
				list_Cat.setTitle("最热");
			}
			list_Cats.add(list_Cat);
		}
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		View mCustomView = getLayoutInflater().inflate(R.layout.title, null);
		mActionBar.setCustomView(mCustomView);
		txt_back = (TextView) findViewById(R.id.txt_back);
		txt_back.setVisibility(View.VISIBLE);
		txt_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
		img_submit = (ImageView) findViewById(R.id.img_submit);
		img_submit.setVisibility(View.VISIBLE);
		img_submit.setBackgroundResource(R.drawable.zhubofenlei);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("最新");
		// listProgr wraps the same ListView that lv_bibi_list refers to.
		listProgr = Item_bbnowlist.newListViewEx(this,
				(ListView) findViewById(R.id.lv_bibi_list));
		lv_bibi_list = (ListView) findViewById(R.id.lv_bibi_list);
		lv_bibi_list.setOnScrollListener(new PauseOnScrollListener(
				imageLoader, true, true));
		// This listener replaces the one set just above, since a ListView holds a single scroll
		// listener.
		lv_bibi_list.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_FLING:
					break;
				case OnScrollListener.SCROLL_STATE_IDLE:
					// reached the bottom and the server has more items
					if (lv_bibi_list.getLastVisiblePosition() == (lv_bibi_list
							.getCount() - 1)
							&& list_BiBis != null && !list_BiBis.isEmpty()
							&& !(list_BiBis.get(list_BiBis.size() - 1).getOver())
									.equals("1")) {
						// prev advances only when the gate is open; otherwise a second idle event
						// at the bottom would skip a page while a request is still running.
						if (IsLoading.equals("yes")) {
							prev = prev + sum;
							try {
								param_strBase64 = URLEncoder
										.encode(Base64.encodeToString(
												("prev=" + prev + "&next="
														+ next + "&catid="
														+ cid + "&st=" + st)
														.getBytes(),
												Base64.NO_WRAP), "utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							loadData();
						}
						// The gate is closed here even when no request was sent; message 1 or 200
						// is what reopens it.
						IsLoading = "no";
					}
					lv_bibi_list.getFirstVisiblePosition();
					break;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// allChildrenArePullable makes the whole layout respond to the pull gesture, which calls
		// onRefreshStarted.
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
		ActionBarPullToRefresh.from(this).allChildrenArePullable()
				.listener(this).setup(mPullToRefreshLayout);
		DefaultHeaderTransformer defaultHeaderTransformer = ((DefaultHeaderTransformer) mPullToRefreshLayout
				.getHeaderTransformer());
		defaultHeaderTransformer.getHeaderView().findViewById(R.id.ptr_text)
				.setBackgroundColor(getResources().getColor(R.color.Title_BG));
		defaultHeaderTransformer.setProgressBarColor(getResources().getColor(
				R.color.Yello_Text));
		hListView = (HorizontalListView) findViewById(R.id.horizon_listview);

		// Initial query uses the field defaults: prev=0, next=10, catid=0, st=0. Encoding the
		// Base64 text again with URLEncoder protects its '+', '/' and '=' characters in the URL.
		try {
			param_strBase64 = URLEncoder.encode(
					Base64.encodeToString(
							("prev=" + prev + "&next=" + next + "&catid="
									+ cid + "&st=" + st).getBytes(),
							Base64.NO_WRAP), "utf-8");
			System.out.println(param_strBase64);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The first request parses both the category tabs and the first page of items.
		getData();
	}

	/**
	 * Starts a first-page request; the result goes through getJson, and its outcome arrives as
	 * message 0, 10 or 400.
	 */
	private void getData() {
		// The overlay stays visible until message 0 hides it, so it covers the list while a reload
		// is in flight.
		rl_nodata.setVisibility(View.VISIBLE);
		// Timeout in milliseconds, so 20 seconds.
		client.setTimeout(20000);
		System.out.println(prev + "-----" + next);
		System.out.println("http://radio.example/bbdt/?m=list&a=get_p&action="
				+ param_strBase64);
		client.get("http://radio.example/bbdt/?m=list&a=get_p&action="
				+ param_strBase64, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				flag = true;
			}

			@Override
			public void onSuccess(String timeline) {
				result = timeline;
				System.out.println("result--------" + result);
				getJson();
				flag = false;
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// flag is still true only when onSuccess never ran; in that case the category
				// strip is rebuilt from the titles already held. After a success, code 20 is
				// posted, and the Handler has no case for it.
				if (flag) {
					handler.sendEmptyMessage(10);
				} else {
					handler.sendEmptyMessage(20);
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				handler.sendEmptyMessage(400);
			}
		});
	}

	/**
	 * Starts a next-page request with the offset already advanced by the scroll listener; the
	 * result goes through getloadJson, and its outcome arrives as message 1 or 200.
	 */
	private void loadData() {
		client.setTimeout(20000);
		System.out.println(prev + "-----" + next);
		System.out.println("http://radio.example/bbdt/?m=list&a=get_p&action="
				+ param_strBase64);
		client.get("http://radio.example/bbdt/?m=list&a=get_p&action="
				+ param_strBase64, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				flag = true;
			}

			@Override
			public void onSuccess(String timeline) {
				result = timeline;
				getloadJson();
				flag = false;
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (flag) {
					handler.sendEmptyMessage(10);
				} else {
					handler.sendEmptyMessage(20);
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				// Failure posts 200, which both reopens paging and moves prev back by one step.
				handler.sendEmptyMessage(200);
			}
		});
	}

	/**
	 * Parses a first-page response: category titles once, then a replacement item list. Any
	 * outcome other than success is reported as 400.
	 */
	private void getJson() {

		try {
			JSONObject jsonObject = new JSONObject(result);
			System.out.println("-------" + jsonObject.getString("info"));
			// Only status "1" is treated as success; any other value posts 400 without touching
			// the lists.
			if (jsonObject.getString("status").equals("1")) {
				String data = jsonObject.getString("data");
				JSONObject jObj = new JSONObject(data);
				String listcat = jObj.getString("list_cat");
				JSONArray jsonArr = new JSONArray(listcat);
				// Titles are parsed only while the list is empty, so later reloads, tab taps and
				// sort changes keep the original tabs and selection.
				if (bibi_Titles == null || bibi_Titles.size() < 1) {
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject jsonObj = (JSONObject) jsonArr.get(i);
						bibi_Title = new BiBi_Title();
						bibi_Title.setId(jsonObj.getString("id"));
						bibi_Title.setName(jsonObj.getString("name"));
						bibi_Titles.add(bibi_Title);
					}
					handler.sendEmptyMessage(10);
				}
				String listinfo = jObj.getString("list_info");
				JSONArray jsonArr1 = new JSONArray(listinfo);
				if (list_BiBis != null) {
					list_BiBis.clear();
				}
				// A new list replaces the previous page set, so after a reload list_BiBis holds
				// only this response's items.
				list_BiBis = new ArrayList<List_BiBi>();
				for (int i = 0; i < jsonArr1.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArr1.get(i);
					list_BiBi = new List_BiBi();
					AnimationUtils.loadAnimation(this,
							R.anim.main_playcomment);
					AnimationUtils.loadAnimation(this,
							R.anim.main_playcomment);
					list_BiBi.setProgramid(jsonObj.getString("programid"));
					list_BiBi.setName(jsonObj.getString("name"));
					list_BiBi.setType(jsonObj.getString("type"));
					list_BiBi.setTypename(jsonObj.getString("typename"));
					list_BiBi.setAnchor(jsonObj.getString("anchor"));
					list_BiBi.setAnchorname(jsonObj.getString("anchorname"));
					list_BiBi.setAnchorpic(jsonObj.getString("anchorpic"));
					list_BiBi.setPic(jsonObj.getString("pic"));
					list_BiBi.setMP3(jsonObj.getString("MP3"));
					list_BiBi.setIs_talk(jsonObj.getString("is_talk"));
					list_BiBi.setThe_red(jsonObj.getString("The_red"));
					list_BiBi.setThe_blue(jsonObj.getString("The_blue"));
					list_BiBi.setTalk_count(jsonObj.getString("talk_count"));
					list_BiBi.setTalk_count_red(jsonObj
							.getString("talk_count_red"));
					list_BiBi.setTalk_count_blue(jsonObj
							.getString("talk_count_blue"));
					list_BiBi.setIs_hot(jsonObj.getString("is_hot"));
					list_BiBi.setOver(jsonObj.getString("over"));
					list_BiBi.setIs_new(jsonObj.getString("is_new"));
					list_BiBi.setPosi(0);
					list_BiBi.setPosi1(1);
					// The comment field arrives as a string; a literal "null" or an empty value
					// means the item gets no comment list.
					String comment = jsonObj.getString("comment");
					if (comment != null && !comment.equals("null")
							&& !comment.equals("")) {
						JSONArray jarr = new JSONArray(comment);
						topicComments = new ArrayList<TopicComment>();
						for (int j = 0; j < jarr.length(); j++) {
							JSONObject jsonObj1 = (JSONObject) jarr.get(j);
							topicComment = new TopicComment();
							topicComment.setId(jsonObj1.getString("id"));
							topicComment.setUserid(jsonObj1.getString("userid"));
							topicComment.setRenickname(jsonObj1
									.getString("renickname"));
							topicComment
									.setUserpic(jsonObj1.getString("userpic"));
							topicComment.setProgramid(jsonObj1
									.getString("programid"));
							topicComment.setReid(jsonObj1.getString("reid"));
							topicComment.setStatue(jsonObj1.getString("statue"));
							// Comment text is Base64 in the response and is decoded to a String
							// using the platform default charset.
							topicComment.setText(new String(Base64.decode(
									jsonObj1.getString("text"),
									Base64.NO_WRAP)));
							topicComment.setReid(jsonObj1.getString("nickname"));
							topicComments.add(topicComment);
						}
						list_BiBi.setTopicComments(topicComments);

					}
					// Each item goes into both lists in response order, keeping list_BiBis aligned
					// with the rows of listProgr.
					list_BiBis.add(list_BiBi);
					listProgr.add(list_BiBi.getProgr());
				}
				handler.sendEmptyMessage(0);
			} else {

				handler.sendEmptyMessage(400);

			}
		} catch (JSONException e) {
			// getString throws on any missing key, so one incomplete item aborts the rest of the
			// parse. Items added before it stay in the lists, and 400 is posted.
			e.printStackTrace();
			handler.sendEmptyMessage(400);
		}
	}

	/**
	 * Parses a next-page response the same way as getJson but skips the titles and appends to the
	 * existing list_BiBis. It reports 1 on success and 200 otherwise.
	 */
	private void getloadJson() {

		try {
			JSONObject jsonObject = new JSONObject(result);
			System.out.println("-------" + jsonObject.getString("info"));
			if (jsonObject.getString("status").equals("1")) {
				String data = jsonObject.getString("data");
				JSONObject jObj = new JSONObject(data);

				String listinfo = jObj.getString("list_info");
				JSONArray jsonArr1 = new JSONArray(listinfo);

				// An empty list_info appends nothing but still posts 1, reopening the gate.
				for (int i = 0; i < jsonArr1.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArr1.get(i);
					list_BiBi = new List_BiBi();
					AnimationUtils.loadAnimation(this,
							R.anim.main_playcomment);
					AnimationUtils.loadAnimation(this,
							R.anim.main_playcomment);
					list_BiBi.setProgramid(jsonObj.getString("programid"));
					list_BiBi.setName(jsonObj.getString("name"));
					list_BiBi.setType(jsonObj.getString("type"));
					list_BiBi.setTypename(jsonObj.getString("typename"));
					list_BiBi.setAnchor(jsonObj.getString("anchor"));
					list_BiBi.setAnchorname(jsonObj.getString("anchorname"));
					list_BiBi.setAnchorpic(jsonObj.getString("anchorpic"));
					list_BiBi.setPic(jsonObj.getString("pic"));
					list_BiBi.setMP3(jsonObj.getString("MP3"));
					list_BiBi.setIs_talk(jsonObj.getString("is_talk"));
					list_BiBi.setThe_red(jsonObj.getString("The_red"));
					list_BiBi.setThe_blue(jsonObj.getString("The_blue"));
					list_BiBi.setTalk_count(jsonObj.getString("talk_count"));
					list_BiBi.setTalk_count_red(jsonObj
							.getString("talk_count_red"));
					list_BiBi.setTalk_count_blue(jsonObj
							.getString("talk_count_blue"));
					list_BiBi.setIs_hot(jsonObj.getString("is_hot"));
					list_BiBi.setOver(jsonObj.getString("over"));
					list_BiBi.setIs_new(jsonObj.getString("is_new"));
					list_BiBi.setPosi(0);
					list_BiBi.setPosi1(1);
					String comment = jsonObj.getString("comment");
					if (comment != null && !comment.equals("null")
							&& !comment.equals("")) {
						JSONArray jarr = new JSONArray(comment);
						topicComments = new ArrayList<TopicComment>();
						for (int j = 0; j < jarr.length(); j++) {
							JSONObject jsonObj1 = (JSONObject) jarr.get(j);
							topicComment = new TopicComment();
							topicComment.setId(jsonObj1.getString("id"));
							topicComment.setUserid(jsonObj1.getString("userid"));
							topicComment.setRenickname(jsonObj1
									.getString("renickname"));
							topicComment
									.setUserpic(jsonObj1.getString("userpic"));
							topicComment.setProgramid(jsonObj1
									.getString("programid"));
							topicComment.setReid(jsonObj1.getString("reid"));
							topicComment.setStatue(jsonObj1.getString("statue"));
							topicComment.setText(new String(Base64.decode(
									jsonObj1.getString("text"),
									Base64.NO_WRAP)));
							topicComment.setReid(jsonObj1.getString("nickname"));
							topicComments.add(topicComment);
						}
						list_BiBi.setTopicComments(topicComments);

					}
					list_BiBis.add(list_BiBi);
					listProgr.add(list_BiBi.getProgr());
				}
				// Success reopens the gate; prev keeps its advanced value, so the next page starts
				// after this one.
				handler.sendEmptyMessage(1);
			} else {

				// Status other than "1" is handled like a network failure, rolling prev back
				// through message 200.
				handler.sendEmptyMessage(200);

			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(200);
		}
	}

	@Override
	public void onRefreshStarted(View view) {
		try {
			// The query is built from literal prev=0 and next=10 with the current category and
			// sort, so resetting the fields after getData does not affect this request.
			param_strBase64 = URLEncoder.encode(Base64.encodeToString(
					("prev=0&next=10&catid=" + cid + "&st=" + st).getBytes(),
					Base64.NO_WRAP), "utf-8");
			System.out.println("param_strBase64-----" + param_strBase64);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// list_BiBis is null until a first response has been parsed, hence the check; listProgr
		// exists from onCreate.
		if (list_BiBis != null) {
			list_BiBis.clear();
		}
		listProgr.clear();
		getData();
		// Paging restarts from the first page, so the next scroll load asks for prev=10.
		prev = 0;
		next = 10;
		sum = 10;
	}

	/**
	 * Shows the sort popup below the action bar. Choosing an entry sets st, resets paging, reloads
	 * the first page for the current category and closes the popup.
	 */
	public void popUpMyOverflow() {
		Rect frame = new Rect();
		getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// frame.top is the top of the visible window area; adding the action bar height and 20
		// pixels places the popup under the bar.
		int yOffset = frame.top
				+ getActionBar().getHeight() + 20;
		// Converts 5dp into pixels for the horizontal gap from the right edge.
		int xOffset = BiBi_NowList.dip2px(this, 5.0f);
		View parentView = getLayoutInflater().inflate(R.layout.activity_main1,
				null);
		View popView = getLayoutInflater().inflate(R.layout.popwindowlayout,
				null);

		// The popup is created focusable, so it takes input while open.
		popWind = new PopupWindow(popView, android.view.WindowManager.LayoutParams.WRAP_CONTENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT, true);

		// A background drawable is set together with outside-touch handling, so a touch outside
		// the popup can dismiss it.
		popWind.setBackgroundDrawable(new BitmapDrawable(getResources()));
		popWind.setOutsideTouchable(true);
		popWind.setAnimationStyle(android.R.style.Animation_Dialog);
		// With RIGHT|TOP gravity the popup sits 5dp from the right edge, just below the action bar.
		popWind.showAtLocation(parentView, Gravity.RIGHT | Gravity.TOP, xOffset,
				yOffset);

		ListView lv = (ListView) popView.findViewById(R.id.lv);
		PopuWindowAdapter adapter = new PopuWindowAdapter(getApplication(),
				list_Cats);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clearing the lists and reopening the gate discards the old order before the
				// first page for the new sort mode is loaded.
				list_BiBis.clear();
				listProgr.clear();
				IsLoading = "yes";
				pop_title = list_Cats.get(position).getTitle();
				txt_title.setText(pop_title);
				// The tapped position becomes st directly, matching the ids "0" and "1" given to
				// list_Cats in onCreate.
				st = position + "";
				prev = 0;
				next = 10;
				// catid keeps the current category, so switching sort mode stays within the
				// selected tab.
				try {
					param_strBase64 = URLEncoder.encode(
							Base64.encodeToString(
									("prev=0&next=10&catid=" + cid + "&st="
											+ st).getBytes(), Base64.NO_WRAP),
							"utf-8");
					System.out.println("prev=0&next=10&catid=" + cid + "&st="
							+ st);
					System.out.println(param_strBase64 + "-----");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				getData();
				// The popup is dismissed right after the request starts; the response arrives
				// through the Handler later.
				popWind.dismiss();
			}
		});

	}

	/**
	 * Converts density-independent pixels to pixels using the display density of the given
	 * context.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 5dp at density 1.5 gives 7.5
		// + 0.5 = 8.
		return (int) (dpValue * scale + 0.5f);
	}
}
