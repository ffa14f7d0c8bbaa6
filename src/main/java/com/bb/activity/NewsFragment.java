/*
 * Fragment that lists programs for one category id, taken from the "cat_id" argument, fetched as
 * JSON over HTTP. Each request carries a query string of prev, next, catid and st, Base64-encoded
 * and then URL-encoded. getData/getJson load the first page and replace the lists;
 * loadData/getloadJson append later pages. Both keep list_BiBis (parsed records) and listProgr
 * (the list adapter) in step. HTTP callbacks report back through handler message codes, which stop
 * the pull indicator, reopen the load-more gate or roll back the offset. Data is first requested
 * when the fragment becomes visible, more is loaded on scrolling to the bottom, and pulling down
 * restarts from offset 0.
 */
package com.bb.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.bb.model.List_BiBi;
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

public class NewsFragment extends Fragment implements OnRefreshListener {
	String cid = "0";
	AsyncHttpClient client = new AsyncHttpClient();
	private String param_strBase64 = "";
	private boolean flag = true;
	private String result = "";
	private String title = "";
	/**
	 * Offset of the first item requested; advanced by sum for each load-more and rolled back by
	 * sum when that load fails.
	 */
	private int prev = 0;
	/**
	 * Number of items requested per page.
	 */
	private int next = 10;
	/**
	 * Step added to prev per load-more; kept equal to next so pages do not overlap.
	 */
	private int sum = 10;
	private String st = "0";

	private ListViewEx<Progr> listProgr;
	private List<List_BiBi> list_BiBis;
	private List_BiBi list_BiBi;
	private List<TopicComment> topicComments;
	private TopicComment topicComment;

	private ImageView detail_loading;
	private ListView lv_bibi_list;
	private PullToRefreshLayout mPullToRefreshLayout;
	/**
	 * Load-more gate: "yes" lets the scroll listener start a request, "no" blocks it until handler
	 * message 1 or 200 reopens it.
	 */
	private String IsLoading = "yes";

	 
	ImageLoader imageLoader = ImageLoader.getInstance();
	Activity activity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Null arguments give an empty category id instead of a crash. The theme is set before
		// super.onCreate so the pull header uses it.
		Bundle args = getArguments();
		cid = args != null ? args.getString("cat_id") : "";
		getActivity().setTheme(R.style.Theme_AppCompat_CustomPtrHeader);  
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onAttach(Activity activity) {
		this.activity=activity;
		super.onAttach(activity);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// If records are already cached, message 2 rebuilds the adapter from them without a
		// network call; otherwise the first page is requested with the current prev/next.
		if (isVisibleToUser) {
			if (list_BiBis != null && list_BiBis.size() > 0) {
				handler.sendEmptyMessage(2);
			} else {
				try {
					// Example: prev 0, next 10, cid "5", st "0" give
					// "prev=0&next=10&catid=5&st=0". Base64 NO_WRAP keeps it on one line, and URL
					// encoding escapes any '+', '/' or '=' in the Base64 text so it survives as a
					// query value.
					String p = "prev=" + prev + "&next=" + next + "&catid="
							+ cid + "&st=" + st;
					param_strBase64 = URLEncoder.encode(
							Base64.encodeToString(p.getBytes(), Base64.NO_WRAP),
							"utf-8");
					System.out.println(param_strBase64);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				getData();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.tab_play, null);
		mPullToRefreshLayout = view
				.findViewById(R.id.ptr_layout);
		// Registers this fragment as the refresh listener, so a pull on any child calls
		// onRefreshStarted.
		ActionBarPullToRefresh.from(getActivity())
				.allChildrenArePullable()
				.listener(this)
				.setup(mPullToRefreshLayout);
		// Casts to the library's default transformer to recolor the header text background and
		// progress bar.
		DefaultHeaderTransformer dt = (DefaultHeaderTransformer) mPullToRefreshLayout
				.getHeaderTransformer();
		View dv = dt.getHeaderView();

		View dvT = dv.findViewById(R.id.ptr_text);
		dvT.setBackgroundColor(getResources().getColor(R.color.Title_BG));
		dt.setProgressBarColor(getResources().getColor(R.color.Yello_Text));

		TextView txt_id = view.findViewById(R.id.txt_id);
		txt_id.setText(cid);

		detail_loading = view.findViewById(R.id.detail_loading);
		lv_bibi_list = view.findViewById(R.id.lv_bibi_list);
		listProgr = Item_bbnowlist.newListViewEx(this.getActivity(),
				lv_bibi_list);

		lv_bibi_list.setOnScrollListener(new PauseOnScrollListener(imageLoader,
				true, true));
		lv_bibi_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 获取屏幕中可见的item的position
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				// When scrolling stops on the last row, more data is requested unless the last
				// loaded record's over flag is "1", which stops paging. Example: prev 0 becomes 10
				// and the query is rebuilt before loadData.
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 当不滚动时
					// 判断滚动到底部
					if (lv_bibi_list.getLastVisiblePosition() == (lv_bibi_list
							.getCount() - 1)) {
						// 加载更多功能的代码
						System.out.println("list_BiBis------------"
								+ list_BiBis.size());
						if (!list_BiBis.get(list_BiBis.size() - 1).getOver()
								.equals("1")) {					
							if (IsLoading.equals("yes")) {
								prev = prev + sum;
								try {
									String p = "prev=" + prev + "&next=" + next
											+ "&catid=" + cid + "&st=" + st;
									param_strBase64 = URLEncoder
											.encode(Base64
													.encodeToString(
															p.getBytes(),
															Base64.NO_WRAP),
													"utf-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								
								loadData();
							}
							// The gate closes whether or not a request was just sent; only the
							// handler reopens it.
							IsLoading = "no";
						}	
					}
					lv_bibi_list.getFirstVisiblePosition();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					// 手指拖动并且收起
				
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

		return view;
	}

	/**
	 * Handler() binds to the looper of the thread that constructs the fragment, so the view work
	 * in handleMessage runs there and not on the HTTP callback path.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// First page parsed: stop the pull indicator and hide the loading image; the rows were
			// already added during parsing.
			case 0:
				mPullToRefreshLayout.setRefreshComplete();
				detail_loading.setVisibility(View.GONE);
				System.out.println("list_BiBis-------" + list_BiBis.size());


				break;
			case 1:
				IsLoading = "yes";
				break;
			// Rebuilds the adapter from cached records. Clearing first keeps repeated visibility
			// changes from duplicating rows.
			case 2:
				detail_loading.setVisibility(View.GONE);
				listProgr.clear();
				for (int i = 0; i < list_BiBis.size(); i++) {
					listProgr.add(list_BiBis.get(i).getProgr());
				}
				
				break;
			
			// Load-more failed: reopen the gate and undo the offset step, e.g. prev 20 back to 10,
			// so the next scroll retries the same page.
			case 200:
				IsLoading = "yes";
				prev = prev - sum;
				break;
			// Refresh failed or returned a non-1 status: only the pull indicator is stopped.
			case 400:
				mPullToRefreshLayout.setRefreshComplete();
				break;
			
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Requests with a 20-second timeout. On success the body goes to result and is parsed by
	 * getJson; on failure message 400 stops the indicator.
	 */
	private void getData() {
		client.setTimeout(20000);
		System.out.println("http://radio.example/bbdt/?m=list&a=get_p&action="
				+ param_strBase64);
		client.get(
				"http://radio.example/bbdt/?m=list&a=get_p&action="
						+ param_strBase64, new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// flag is true while a response is pending and false once a successful
						// body has been parsed.
						flag = true;
					}

					@Override
					public void onSuccess(String timeline) {
						result = timeline;
						getJson();
						flag = false;
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onFailure(Throwable e, String s) {
						super.onFailure(e, s);
						handler.sendEmptyMessage(400);
					}
				});
	}

	/**
	 * Same endpoint as getData, but parsed by getloadJson, which appends instead of replacing. A
	 * failure sends 200 to roll back prev.
	 */
	private void loadData() {
		client.setTimeout(20000);
		System.out.println(prev + "-----" + next);
		System.out.println("http://radio.example/bbdt/?m=list&a=get_p&action="
				+ param_strBase64);
		client.get(
				"http://radio.example/bbdt/?m=list&a=get_p&action="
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
						// flag is still true here only if onSuccess never ran.
						if (flag) {
							handler.sendEmptyMessage(10);
						} else {
							handler.sendEmptyMessage(20);
						}
					}

					@Override
					public void onFailure(Throwable e, String s) {

						super.onFailure(e, s);
						handler.sendEmptyMessage(200);
					}
				});
	}

	/**
	 * Parses the first page. status "1" means success. data and list_info hold JSON text that is
	 * parsed again as an object and an array. Each record's fields are copied into a List_BiBi,
	 * which is added to list_BiBis and to the adapter. Any missing key throws JSONException, which
	 * sends 400 just like a non-1 status; rows added before the bad record stay in the adapter.
	 */
	private void getJson() {
		try {
			JSONObject jsonObject = new JSONObject(result);
			System.out.println("-------" + jsonObject.getString("info"));
			String status = jsonObject.getString("status");
			if (status.equals("1")) {// '状态码1为执行成功
				String data = jsonObject.getString("data");
				JSONObject js_data = new JSONObject(data);
				String listinfo = js_data.getString("list_info");
				JSONArray jsonArr1 = new JSONArray(listinfo);

				// The old list is emptied and replaced by a new one, so a refresh never mixes with
				// earlier pages.
				if (list_BiBis != null)
					list_BiBis.clear();
				list_BiBis = new ArrayList<List_BiBi>();
				for (int i = 0; i < jsonArr1.length(); i++) {
					list_BiBi = new List_BiBi();
					JSONObject jsonObj = (JSONObject) jsonArr1.get(i);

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
					// The comment field is read as text; an empty string or the text "null" means
					// no comments, and that record keeps no comment list.
					if (comment != null && !comment.equals("null")
							&& !comment.equals("")) {
						JSONArray jarr = new JSONArray(comment);
						topicComments = new ArrayList<TopicComment>();
						for (int j = 0; j < jarr.length(); j++) {
							topicComment = new TopicComment();

							JSONObject jsonObj1 = (JSONObject) jarr.get(j);
							topicComment.setId(jsonObj1.getString("id"));
							topicComment.setUserid(jsonObj1
									.getString("userid"));
							topicComment.setRenickname(jsonObj1
									.getString("renickname"));
							topicComment.setUserpic(jsonObj1
									.getString("userpic"));

							topicComment.setProgramid(jsonObj1
									.getString("programid"));
							topicComment.setReid(jsonObj1.getString("reid"));
							topicComment.setStatue(jsonObj1.getString("statue"));
							// Comment text arrives Base64-encoded and is decoded to bytes, then
							// turned into a String with the platform default charset.
							topicComment.setText(new String(Base64
									.decode(jsonObj1.getString("text"),
											Base64.NO_WRAP)));
							topicComment
									.setNickname(jsonObj1.getString("nickname"));
							topicComments.add(topicComment);
						}
						list_BiBi.setTopicComments(topicComments);
					}
					list_BiBis.add(list_BiBi);
					
					
					listProgr.add(list_BiBi.getProgr());
				}

				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(400);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(400);
		}
	}

	/**
	 * Parses a load-more page like getJson, but appends to the existing list_BiBis, so getJson
	 * must have created that list first. Success sends 1 to reopen the gate; a non-1 status or a
	 * JSON error sends 200 to roll back prev.
	 */
	private void getloadJson() {
		try {
			JSONObject jsonObject = new JSONObject(result);
			System.out.println("-------" + jsonObject.getString("info"));
			String status = jsonObject.getString("status");
			if (status.equals("1")) {// '状态码1为执行成功
				String data = jsonObject.getString("data");
				JSONObject js_data = new JSONObject(data);
				String listinfo = js_data.getString("list_info");
				JSONArray jsonArr1 = new JSONArray(listinfo);
				for (int i = 0; i < jsonArr1.length(); i++) {
					list_BiBi = new List_BiBi();
					JSONObject jsonObj = (JSONObject) jsonArr1.get(i);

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
							topicComment = new TopicComment();

							JSONObject jsonObj1 = (JSONObject) jarr.get(j);
							topicComment.setId(jsonObj1.getString("id"));
							topicComment.setUserid(jsonObj1
									.getString("userid"));
							topicComment.setRenickname(jsonObj1
									.getString("renickname"));
							topicComment.setUserpic(jsonObj1
									.getString("userpic"));

							topicComment.setProgramid(jsonObj1
									.getString("programid"));
							topicComment.setReid(jsonObj1.getString("reid"));
							topicComment.setStatue(jsonObj1.getString("statue"));
							topicComment.setText(new String(Base64
									.decode(jsonObj1.getString("text"),
											Base64.NO_WRAP)));
							topicComment
									.setNickname(jsonObj1.getString("nickname"));
							topicComments.add(topicComment);
						}

						list_BiBi.setTopicComments(topicComments);

					}

					// Records and adapter rows are added together, so message 2 can later rebuild
					// the same rows from list_BiBis.
					list_BiBis.add(list_BiBi);
					listProgr.add(list_BiBi.getProgr());

				}
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(200);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(200);
		}
	}

	/**
	 * Pulling down always asks for offset 0, whatever prev holds, then clears both lists and
	 * starts getData.
	 */
	@Override
	public void onRefreshStarted(View view) {
		try {
			String p = "prev=" + 0 + "&next=" + next + "&catid=" + cid + "&st="
					+ st;
			param_strBase64 = URLEncoder.encode(
					Base64.encodeToString(p.getBytes(), Base64.NO_WRAP),
					"utf-8");
			System.out.println("param_strBase64-----" + param_strBase64);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (list_BiBis != null)
			list_BiBis.clear();
		listProgr.clear();
		getData();
		// The paging state is reset right after the request is sent and before its response
		// arrives, so the next load-more starts at prev 10.
		prev = 0;
		next = 10;
		sum = 10;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops cached records, so a later visibility change finds list_BiBis null and takes the
		// network path.
		if (list_BiBis != null) {
			list_BiBis.clear();
			list_BiBis = null;
		}
		if (topicComments != null) {
			topicComments.clear();
			topicComments= null;
		}
		System.gc();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
}
