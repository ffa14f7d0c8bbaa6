/*
 * Shows the topics that the anchorprogram request returns for the logged-in user with status=0, in
 * a pull-to-refresh list loaded ten at a time. onCreateView reads the user, builds the first
 * request and calls getData. getJson parses the reply into a fresh myTopics list, and handler case
 * 0 binds that list to a new TopicsAdapter. Scrolling to the last row calls loadData, whose
 * getloadJson appends to the same list, and pulling down requests the first page again. Parsing
 * runs in the HTTP callbacks, which pass every UI change to the handler as a message code.
 */
package com.bb.activity.second.topics;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bb.adapter.TopicsAdapter;
import com.bb.bbdiantai.R;
import com.bb.model.MyTopic;
import com.bb.model.User;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.util.SerializeOrDeSerialization;
import com.util.TokenUtil;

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
 * 审核
 * 
 */
public class Audit extends Fragment implements OnRefreshListener {

	private ListView lv_topics;
	/**
	 * Rows shown by the adapter: getJson replaces this list and getloadJson appends to it.
	 */
	private List<MyTopic> myTopics;
	private MyTopic myTopic;
	private TopicsAdapter adapter;
	private PullToRefreshLayout mPullToRefreshLayout;
	/**
	 * Set true when a request starts and false once onSuccess has parsed the reply; onFinish reads
	 * it.
	 */
	private boolean flag = true;
	/**
	 * Raw body of the latest reply, shared by both requests and parsed right after it is stored.
	 */
	private String result = "";

	/**
	 * prev is the offset of the last requested page, next the page size sent to the server and sum
	 * the step added per page. Example: the first load uses prev=0, the first scroll to the end
	 * uses prev=10 and the second prev=20. A failed page load subtracts sum again, so the next
	 * scroll asks for the same offset.
	 */
	private int prev = 0;
	private int next = 10;
	private int sum = 10;

	private String param_strBase64 = "";// Base64编码后的请求参数
	/**
	 * Paging guard: "yes" lets a scroll start loadData, it turns "no" once checked at the bottom,
	 * and handler cases 1 and 200 set it back to "yes".
	 */
	private String IsLoading = "yes";
	private RelativeLayout rl_nodata;
	private User user;
	private TokenUtil tokenUtil;
	private String param = "";
	View layout;

	/**
	 * Codes: 0 means the first page was parsed, 1 means more rows were appended, 200 means a page
	 * load failed, and 400 means the first load failed or returned no data.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mPullToRefreshLayout.setRefreshComplete();
				// The refresh indicator is stopped before this check, so it stops even when the
				// fragment is no longer attached and no adapter can be built.
				if (getActivity() == null)
					break;
				// A new adapter is needed because getJson assigned a new list object, while the
				// old adapter still holds the emptied previous list.
				adapter = new TopicsAdapter(getActivity(), myTopics);
				lv_topics.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				rl_nodata.setVisibility(View.GONE);
				break;
			// getloadJson appended to the list that the current adapter already holds, so a notify
			// is enough.
			case 1:
				IsLoading = "yes";
				adapter.notifyDataSetChanged();
				rl_nodata.setVisibility(View.GONE);
				break;
			case 200:
				IsLoading = "yes";
				// Undoes the prev step taken on scroll so the same page is requested again; the
				// list keeps the rows it had.
				prev = prev - sum;
				rl_nodata.setVisibility(View.GONE);
				break;
			// Reached on network failure, on a status other than "1", and when the JSON lacks a
			// key.
			case 400:
				System.out.println("NODATA-----------------");
				rl_nodata.setVisibility(View.VISIBLE);
				mPullToRefreshLayout.setRefreshComplete();
				break;
			default:
				break;
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.audit, container, false);

		tokenUtil = new TokenUtil(getActivity());
		try {
			// Rebuilds the User from the string stored under "userid"; if that throws, user stays
			// null.
			user = SerializeOrDeSerialization.deSerialization(tokenUtil
					.getValues("userid", ""));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		mPullToRefreshLayout = (PullToRefreshLayout) layout
				.findViewById(R.id.ptr_layout);
		// Now setup the PullToRefreshLayout
		ActionBarPullToRefresh.from(getActivity()).allChildrenArePullable()
				.listener(this).setup(mPullToRefreshLayout);

		DefaultHeaderTransformer defaultHeaderTransformer = (DefaultHeaderTransformer) mPullToRefreshLayout
				.getHeaderTransformer();
		defaultHeaderTransformer.getHeaderView()
				.findViewById(R.id.ptr_text)
				.setBackgroundColor(getResources().getColor(R.color.Title_BG));// 下拉刷新背景色
		defaultHeaderTransformer.setProgressBarColor(getResources().getColor(
				R.color.Yello_Text));

		rl_nodata = (RelativeLayout) layout.findViewById(R.id.rl_nodata);
		lv_topics = (ListView) layout.findViewById(R.id.lv_topics);

		lv_topics.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Only a stop on the very last row counts: with 10 rows, the last visible
					// position must be 9.
					if (lv_topics.getLastVisiblePosition() == (lv_topics
							.getCount() - 1)) {
						// The over field of the last loaded topic decides whether paging goes on,
						// and "1" stops it. Checking isEmpty first keeps get(size - 1) from
						// failing on an empty list.
						if (myTopics != null && !myTopics.isEmpty()
								&& !myTopics.get(myTopics.size() - 1).getOver()
								.equals("1")) {
							if (IsLoading.equals("yes")) {
								// prev is advanced before the parameters are built, so the request
								// asks for the following page.
								prev = prev + sum;

								try {
									// NO_WRAP keeps line breaks out of the value. URL encoding
									// then escapes the '+', '/' and '=' that Base64 can produce.
									param_strBase64 = URLEncoder
											.encode(Base64
													.encodeToString(
															("prev=" + prev
																	+ "&next="
																	+ next
																	+ "&anchorid="
																	+ user.userid + "&status=0")
																	.getBytes(),
															Base64.NO_WRAP), "utf-8");
									System.out
											.println("param_strBase64-----******"
													+ param_strBase64);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								loadData();
							}
							// Set to "no" whether or not a load started, so later stops at the
							// bottom wait until case 1 or 200 sets it back.
							IsLoading = "no";
						}

					}
					lv_topics.getFirstVisiblePosition();
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		// For the first page, prev=0 and next=10 give "prev=0&next=10&anchorid=<userid>&status=0"
		// before encoding.
		try {
			param_strBase64 = URLEncoder.encode(Base64.encodeToString(
					("prev=" + prev + "&next=" + next + "&anchorid="
							+ user.userid + "&status=0").getBytes(), Base64.NO_WRAP),
					"utf-8");
			System.out.println("param_strBase64-----" + param_strBase64);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		getData();
		return layout;
	}

	/**
	 * One client serves both getData and loadData, and its timeout is set again before each
	 * request.
	 */
	AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * Loads the first page: success replaces the list through getJson, and a network failure shows
	 * the no-data view through case 400.
	 */
	private void getData() {
		client.setTimeout(20000);
		String url = "http://radio.example/bbdt/?m=anchorprogram&a=get&action=";
		System.out.println(url + param_strBase64);
		client.get(url + param_strBase64, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				flag = true;
			}

			@Override
			public void onSuccess(String arg0) {
				// getJson runs inside the success callback and sends its own message when it is
				// done, before flag changes.
				result = arg0;
				getJson();
				flag = false;
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (flag) {
					// Messages 10 and 20 have no case in the handler, so they change nothing.
					// Results reach the UI through getJson and getloadJson, failures through onFailure.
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
	 * Same request as getData, but success appends rows, and failure sends 200 so the prev offset
	 * is rolled back.
	 */
	private void loadData() {
		client.setTimeout(20000);
		String url = "http://radio.example/bbdt/?m=anchorprogram&a=get&action=";
		System.out.println(url + param_strBase64);
		client.get(url + param_strBase64, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				flag = true;
			}

			@Override
			public void onSuccess(String arg0) {
				result = arg0;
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
				handler.sendEmptyMessage(200);
			}
		});
	}

	/**
	 * Expects status, info and data keys; data is read as text and parsed a second time as an
	 * array. A missing key or an item that is not an object throws JSONException, which is treated
	 * as no data.
	 */
	private void getJson() {
		System.out.println("22222222222222222222");
		try {
			JSONObject jsonObject = new JSONObject(result);
			System.out.println("-------" + jsonObject.getString("info"));
			if (jsonObject.getString("status").equals("1")) {
				String data = jsonObject.getString("data");
				JSONArray jsonArr = new JSONArray(data);
				// The old list is emptied before a new one is assigned, so an adapter still
				// holding it shows no rows until case 0 installs the new adapter.
				if (myTopics != null)
					myTopics.clear();
				myTopics = new ArrayList<MyTopic>();

				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArr.get(i);

					myTopic = new MyTopic();
					myTopic.setProgramid(jsonObj.getString("programid"));
					myTopic.setName(jsonObj.getString("name"));
					myTopic.setTime(jsonObj.getString("time"));
					myTopic.setType(jsonObj.getString("type"));
					myTopic.setTypename(jsonObj.getString("typename"));
					myTopic.setAnchor(jsonObj.getString("anchor"));
					myTopic.setAnchorname(jsonObj.getString("anchorname"));
					myTopic.setAnchorpic(jsonObj.getString("anchorpic"));
					myTopic.setMP3(jsonObj.getString("MP3"));
					myTopic.setPic(jsonObj.getString("pic"));
					myTopic.setIs_talk(jsonObj.getString("is_talk"));
					myTopic.setThe_red(jsonObj.getString("The_red"));
					myTopic.setThe_blue(jsonObj.getString("The_blue"));
					myTopic.setTalk_count_red(jsonObj
							.getString("talk_count_red"));
					myTopic.setTalk_count_blue(jsonObj
							.getString("talk_count_blue"));
					myTopic.setTalk_count(jsonObj.getString("talk_count"));
					myTopic.setOver(jsonObj.getString("over"));
					myTopic.setIs_new(jsonObj.getString("is_new"));

					myTopics.add(myTopic);
				}

				// Sent only after every item has parsed; if an item fails partway, myTopics keeps
				// the rows parsed so far and 400 is sent instead.
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(400);
			}
		} catch (JSONException e) {
			handler.sendEmptyMessage(400);
			e.printStackTrace();
		}
	}

	/**
	 * Adds the next page to the existing list; myTopics is never null here because the scroll
	 * check requires a non-empty list.
	 */
	private void getloadJson() {
		try {
			JSONObject jsonObject = new JSONObject(result);

			if (jsonObject.getString("status").equals("1")) {
				String data = jsonObject.getString("data");
				JSONArray jsonArr = new JSONArray(data);

				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArr.get(i);

					myTopic = new MyTopic();
					myTopic.setProgramid(jsonObj.getString("programid"));
					myTopic.setName(jsonObj.getString("name"));
					myTopic.setTime(jsonObj.getString("time"));
					myTopic.setType(jsonObj.getString("type"));
					myTopic.setTypename(jsonObj.getString("typename"));
					myTopic.setAnchor(jsonObj.getString("anchor"));
					myTopic.setAnchorname(jsonObj.getString("anchorname"));
					myTopic.setAnchorpic(jsonObj.getString("anchorpic"));
					myTopic.setMP3(jsonObj.getString("MP3"));
					myTopic.setPic(jsonObj.getString("pic"));
					myTopic.setIs_talk(jsonObj.getString("is_talk"));
					myTopic.setThe_red(jsonObj.getString("The_red"));
					myTopic.setThe_blue(jsonObj.getString("The_blue"));
					// Only this path reads is_hot, so a page item without that key fails the whole
					// page with code 200.
					myTopic.setIs_hot(jsonObj.getString("is_hot"));
					myTopic.setTalk_count_red(jsonObj
							.getString("talk_count_red"));
					myTopic.setTalk_count_blue(jsonObj
							.getString("talk_count_blue"));
					myTopic.setTalk_count(jsonObj.getString("talk_count"));
					myTopic.setOver(jsonObj.getString("over"));
					myTopic.setIs_new(jsonObj.getString("is_new"));

					// Rows go straight into the list the adapter shows, and case 1 then refreshes
					// it; rows added before a failing item stay in the list.
					myTopics.add(myTopic);
				}
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(200);
			}
		} catch (JSONException e) {
			handler.sendEmptyMessage(200);
			e.printStackTrace();
		}
	}

	/**
	 * A pull-down always asks for the first page with the literal values 0 and 10, whatever prev
	 * currently holds.
	 */
	@Override
	public void onRefreshStarted(View view) {
		System.out.println("11111");
		try {
			param = "prev=" + 0 + "&next=" + 10 + "&anchorid=" + user.userid
					+ "&status=0";

			System.out.println(param);
			param_strBase64 = URLEncoder.encode(
					Base64.encodeToString(param.getBytes(), Base64.NO_WRAP), "utf-8");
			System.out.println("param_strBase64-----" + param_strBase64);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		getData();

		// Paging state is reset after the request starts; the request already carries its encoded
		// parameters, so this order does not affect it.
		prev = 0;
		next = 10;
		sum = 10;
	}
}
