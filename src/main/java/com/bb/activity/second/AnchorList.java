/*
 * Shows one category's list of hosts and pages through it, backed by a remote JSON endpoint that
 * takes a single Base64-then-URL-encoded query string. Every request first rebuilds
 * param_strBase64 from the shared paging fields (prev, next), the category cid and the user id
 * u_id, then calls getData for a fresh first page or loadData for the next page. Responses are
 * parsed by getJson or getloadJson into list_Infos and list_Cats, and the UI changes only in
 * handler, keyed by message codes. Pull-to-refresh, the category popup, the "com.reset.userinfo"
 * broadcast and scrolling to the bottom all start requests through that same path.
 */
package com.bb.activity.second;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bb.adapter.AnchorAdapter;
import com.bb.bbdiantai.R;
import com.bb.model.List_Cat;
import com.bb.model.List_Info;
import com.bb.model.PopuWindowAdapter;
import com.bb.model.User;
import com.bb.model.Var;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.util.SerializeOrDeSerialization;
import com.util.TokenUtil;

import java.io.IOException;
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
 * Implements OnRefreshListener so the pull-to-refresh layout set up in onCreate calls
 * onRefreshStarted on this activity.
 */
public class AnchorList extends ActionBarActivity implements OnRefreshListener {
	private String hostid = "";
	private AnchorAdapter adapter;
	private ListView lv_anchor_list;
	AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Set true in onStart and false only after onSuccess has parsed the body, so onFinish can tell
	 * whether a successful response arrived.
	 */
	private boolean flag = true;
	private String result = "";
	private List<List_Cat> list_Cats;
	private List_Cat list_Cat;
	private List<List_Info> list_Infos;
	private List_Info list_Info;
	private PullToRefreshLayout mPullToRefreshLayout;
	private String cid = "";
	private String title = "";
	private TextView txt_title, txt_back;
	/**
	 * prev is the paging offset sent to the server, next the page size and sum the step prev
	 * advances per page; with the defaults, pages are requested at prev 0, 10, 20 and so on.
	 */
	private int prev = 0;
	private int next = 10;
	private int sum = 10;
	/**
	 * Holds the encoded query of the request in flight; getData and loadData read it, so it must
	 * be rebuilt before either is called.
	 */
	private String param_strBase64 = "";
	View view;
	PopupWindow popWind;
	private ImageView img_submit;
	/**
	 * Gate against overlapping page loads: "yes" allows one, "no" blocks until handler case 1 or
	 * 200 sets it back.
	 */
	private String IsLoading = "yes";
	private TokenUtil tokenUtil;
	private String userid = "";
	private User user;
	/**
	 * User id sent as uid; "0" stands for no signed-in user and is also the fallback when the
	 * stored user cannot be read.
	 */
	private String u_id = "0";
	MyBroadcastReceiver receiver;

	@SuppressLint({ "InlinedApi", "InflateParams", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = getLayoutInflater().inflate(R.layout.anchor_list, null);
		setContentView(view);
		tokenUtil = new TokenUtil(AnchorList.this);
		// 这边是自定义布局
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		View mCustomView = getLayoutInflater().inflate(R.layout.title, null);
		mActionBar.setCustomView(mCustomView);
		// 获取传递过来的数据
		Bundle bundle = this.getIntent().getExtras();
		// The starting Intent must carry extras with "cid" and "title"; the category id is sent as
		// catid and can later be replaced from the popup.
		cid = bundle.getString("cid");
		title = bundle.getString("title");
		txt_back = (TextView) findViewById(R.id.txt_back);
		txt_back.setVisibility(View.VISIBLE);
		txt_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AnchorList.this.finish();
			}
		});
		// Registered here and unregistered in onDestroy; the receiver reloads the first page when
		// user info changes.
		IntentFilter filter = new IntentFilter("com.reset.userinfo");
		receiver = new MyBroadcastReceiver();
		registerReceiver(receiver, filter);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(title);
		img_submit = (ImageView) findViewById(R.id.img_submit);
		img_submit.setVisibility(View.VISIBLE);
		img_submit.setBackgroundResource(R.drawable.zhubofenlei);
		lv_anchor_list = (ListView) findViewById(R.id.lv_anchor_list);
		lv_anchor_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 判断滚动到底部  
                    if (lv_anchor_list.getLastVisiblePosition()  
                            == (lv_anchor_list.getCount() - 1)) { 
                        // Loads more only when the list has items and the last item's over field
                        // is not "1", which the code treats as the end of the data.
                        if(list_Infos != null && !list_Infos.isEmpty() && !list_Infos.get(list_Infos.size() - 1)
    							.getOver().equals("1")){
    						if(IsLoading.equals("yes")){
    							// Advances the offset before building the query, e.g. prev 0 with
    							// sum 10 becomes 10, so the request asks for prev=10&next=10.
    							prev = prev+sum;
    							try {
    								// Query text such as prev=10&next=10&catid=<cid>&uid=0 is
    								// Base64-encoded without line breaks, then URL-encoded because
    								// Base64 output can hold '+', '/' and '='.
    								param_strBase64 = URLEncoder.encode(
    										Base64.encodeToString(("prev="
    												+ prev
    												+ "&next="
    												+ next
    												+ "&catid="
    												+ cid + "&uid="+u_id)
    												.getBytes(), Base64.NO_WRAP),
    										"utf-8");
    								System.out.println("prev="
    										+ prev
    										+ "&next="
    										+ next
    										+ "&catid="
    										+ cid) ;
    								System.out
    								.println("param_strBase64-----******" + param_strBase64);
    							} catch (UnsupportedEncodingException e) {
    								e.printStackTrace();
    							}
    							loadData();
    						}
    						// Set to "no" whether or not a load was started, so further idle
    						// events at the bottom do nothing until handler resets it.
    						IsLoading = "no";
    					}
                    }  
                    
					// 获取当前第一个item
					lv_anchor_list.getFirstVisiblePosition();
           
				}
              
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

		});
		// 初始化下拉刷新
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
		// Any child of ptr_layout can trigger the pull, and onRefreshStarted receives it.
		ActionBarPullToRefresh.from(this).allChildrenArePullable()
				.listener(this).setup(mPullToRefreshLayout);
		DefaultHeaderTransformer transformer = (DefaultHeaderTransformer) mPullToRefreshLayout
				.getHeaderTransformer();
		transformer.getHeaderView().findViewById(R.id.ptr_text)
				.setBackgroundColor(getResources().getColor(R.color.Title_BG));
		transformer.setProgressBarColor(getResources().getColor(
				R.color.Yello_Text));
		userid = tokenUtil.getValues("userid", "");
		// The stored "userid" token holds a serialized User; an empty value means nobody is signed
		// in.
		if(userid.equals(""))
		{
			u_id = "0";
		}else
		{
			try {
				user = SerializeOrDeSerialization.deSerialization(userid);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// If deserialization threw, user stays null and uid falls back to "0".
			u_id = user != null ? user.userid : "0";
		}
		try {
			// First page request: prev=0 and next=10 from the field defaults.
			param_strBase64 = URLEncoder.encode(
					Base64.encodeToString(("prev=" + prev + "&next=" + next
							+ "&catid=" + cid + "&uid="+u_id)
							.getBytes(), Base64.NO_WRAP), "utf-8");
			System.out.println("param_strBase64-----" + param_strBase64);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 请求数据
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Guarded so onDestroy does not try to unregister a receiver that was never created.
		if(receiver!=null)
		{
			unregisterReceiver(receiver);
		}
		list_Cats = null;
		list_Cat = null;
		list_Info = null;
		list_Infos = null;
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Var.pausePlay runs on every pause of this screen, including when another activity is
		// opened over it.
		Var.pausePlay();
	}
	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Acts only when the "reset" extra equals "yes"; the user id is then reread exactly as
			// in onCreate.
			if(intent.getStringExtra("reset").equals("yes"))
			{
				userid = tokenUtil.getValues("userid", "");
				if(userid.equals(""))
				{
					u_id = "0";
				}else
				{
					try {
						user = SerializeOrDeSerialization.deSerialization(userid);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					u_id = user != null ? user.userid : "0";
				}
				// Restarts paging at the first page, since getData replaces the whole list rather
				// than appending.
				prev = 0;
				try {
					param_strBase64 = URLEncoder.encode(
							Base64.encodeToString(("prev=" + prev + "&next=" + next
									+ "&catid=" + cid + "&uid="+u_id)
									.getBytes(), Base64.NO_WRAP), "utf-8");
					System.out.println("param_strBase64-----" + param_strBase64);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				getData();
			}
			
			
			
		}
		
	}

	// 请求数据
	private void getData() {
		// Timeout of 20000 ms set on the shared client before each request.
		client.setTimeout(20000);
		System.out.println("http://radio.example/bbdt/?m=list&a=get_a&action=" + param_strBase64);
		client.get("http://radio.example/bbdt/?m=list&a=get_a&action="
				+ param_strBase64, new JsonHttpResponseHandler() {
			public void onStart() {
				super.onStart();
				// Reset on each start so a stale false from an earlier request cannot carry over.
				flag = true;
			}

			public void onSuccess(String timeline) {
				result = timeline;
				getJson();
				flag = false;
			}

			public void onFinish() {
				super.onFinish();
				if (flag) {
					handler.sendEmptyMessage(10);
				} else {
					handler.sendEmptyMessage(20);
				}
			}

			@Override
			public void onFailure(Throwable throwable, String content) {
				super.onFailure(throwable, content);
				// A failed first-page request only ends the refresh spinner (handler case 400).
				handler.sendEmptyMessage(400);
			}

		});
	}
	// 请求数据
	private void loadData() {
		client.setTimeout(20000);
		System.out.println("http://radio.example/bbdt/?m=list&a=get_a&action=" + param_strBase64);
		client.get("http://radio.example/bbdt/?m=list&a=get_a&action="
				+ param_strBase64, new JsonHttpResponseHandler() {
			public void onStart() {
				super.onStart();
				flag = true;
			}

			public void onSuccess(String timeline) {
				result = timeline;
				getloadJson();
				flag = false;
			}

			public void onFinish() {
				super.onFinish();
				if (flag){
					handler.sendEmptyMessage(10);
				} else {
					handler.sendEmptyMessage(20);
				}
			}

			@Override
			public void onFailure(Throwable throwable, String content) {
				super.onFailure(throwable, content);
				// A failed page load sends 200, which reopens loading and rolls prev back one step
				// so the same page can be asked for again.
				handler.sendEmptyMessage(200);
			}

		});
	}

	// 这边是用android自带的json来解析
	private void getJson() {
		try {
			JSONObject jsonObject = new JSONObject(result);
			System.out.println("-------" + jsonObject.getString("info"));
			// Only status "1" is treated as success; any other status, or any missing key, ends in
			// message 400.
			if (jsonObject.getString("status").equals("1")) {
				String data = jsonObject.getString("data");
				JSONObject jObj = new JSONObject(data);
				String listinfo = jObj.getString("list_info");
				// 解析主播列表
				JSONArray jsonArr = new JSONArray(listinfo);
				// Clears the old list, which the current adapter still holds, before replacing the
				// field with a new list.
				if(list_Infos!=null){
					list_Infos.clear();
				}
				// A fresh list is needed because handler case 0 builds a new adapter on it.
				list_Infos = new ArrayList<List_Info>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArr.get(i);
					list_Info = new List_Info();
					list_Info.setUserid(jsonObj.getString("userid"));
					list_Info.setNickname(jsonObj.getString("nickname"));
					list_Info.setPic(jsonObj.getString("pic"));
					list_Info.setVoice(jsonObj.getString("voice"));
					list_Info.setSoundtime(jsonObj.getString("soundtime"));
					list_Info.setCatname(jsonObj.getString("catname"));
					list_Info.setCatid(jsonObj.getString("catid"));
					list_Info.setSt(jsonObj.getString("st"));
					list_Info.setOver(jsonObj.getString("over"));
					list_Info.setCounts(jsonObj.getString("counts"));
					list_Info.setGzcount(jsonObj.getString("gzcount"));
					list_Info.setGzstatus(jsonObj.getString("gzstatus"));
					list_Infos.add(list_Info);
				}
				String listcat = jObj.getString("list_cat");
				JSONArray jsonArr1 = new JSONArray(listcat);
				if(list_Cats!=null){
					list_Cats.clear();
				}
				list_Cats = new ArrayList<List_Cat>();
				for (int i = 0; i < jsonArr1.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArr1.get(i);
					list_Cat = new List_Cat();
					list_Cat.setId(jsonObj.getString("id"));
					list_Cat.setTitle(jsonObj.getString("title"));
					list_Cats.add(list_Cat);

				}
				// Both lists are filled before the UI is told, so case 0 and the popup see
				// complete data.
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(400);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(400);
		}

	}
	private void getloadJson() {
		try {
			JSONObject jsonObject = new JSONObject(result);
			System.out.println("-------" + jsonObject.getString("info"));
			// Appending requires a first page to exist; without list_Infos the load is treated as
			// failed (200).
			if (jsonObject.getString("status").equals("1") && list_Infos != null) {
				String data = jsonObject.getString("data");
				JSONObject jObj = new JSONObject(data);
				String listinfo = jObj.getString("list_info");
				// 解析主播列表
				JSONArray jsonArr = new JSONArray(listinfo);
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArr.get(i);
					list_Info = new List_Info();
					list_Info.setUserid(jsonObj.getString("userid"));
					list_Info.setNickname(jsonObj.getString("nickname"));
					list_Info.setPic(jsonObj.getString("pic"));
					list_Info.setVoice(jsonObj.getString("voice"));
					list_Info.setSoundtime(jsonObj.getString("soundtime"));
					list_Info.setCatname(jsonObj.getString("catname"));
					list_Info.setCatid(jsonObj.getString("catid"));
					list_Info.setSt(jsonObj.getString("st"));
					list_Info.setOver(jsonObj.getString("over"));
					list_Info.setCounts(jsonObj.getString("counts"));
					list_Info.setGzcount(jsonObj.getString("gzcount"));
					list_Info.setGzstatus(jsonObj.getString("gzstatus"));
					// Items are appended to the list given to the adapter in case 0, so case 1
					// only needs notifyDataSetChanged.
					list_Infos.add(list_Info);
				}
				String listcat = jObj.getString("list_cat");
				JSONArray jsonArr1 = new JSONArray(listcat);
				// Categories are rebuilt from each page response, not appended.
				list_Cats = new ArrayList<List_Cat>();
				for (int i = 0; i < jsonArr1.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArr1.get(i);
					list_Cat = new List_Cat();
					list_Cat.setId(jsonObj.getString("id"));
					list_Cat.setTitle(jsonObj.getString("title"));
					list_Cats.add(list_Cat);

				}
				// Message 1 tells handler that rows were appended.
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(200);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(200);
		}

	}
	

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// First page ready: stop the refresh spinner and bind a new adapter to the fresh
			// list_Infos.
			case 0:
				mPullToRefreshLayout.setRefreshComplete();
				adapter = new AnchorAdapter(AnchorList.this,
						list_Infos);
				lv_anchor_list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// The category button gets its listener only after a successful parse, so the
				// popup always has list_Cats to show.
				img_submit.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						popUpMyOverflow();
					}
				});
				break;
			case 400:
				mPullToRefreshLayout.setRefreshComplete();
				break;
			// Next page appended: reopen loading and refresh the existing adapter in place.
			case 1:
				IsLoading = "yes";
				adapter.notifyDataSetChanged();
				img_submit.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						popUpMyOverflow();
					}
				});
				break;
			// Page load failed; e.g. prev 20 goes back to 10, so the next scroll to the bottom
			// asks for 20 again.
			case 200:
				IsLoading = "yes";
				prev = prev - sum;
			}
		}
	};

	// 下拉刷新
	@Override
	public void onRefreshStarted(View view) {
		try {
			// The query uses literal prev=0 and next=10 rather than the fields, so resetting the
			// fields after getData does not change this request.
			param_strBase64 = URLEncoder.encode(
					Base64.encodeToString(("prev=0&next=10&catid=" + cid+ "&uid="+u_id)
							.getBytes(), Base64.NO_WRAP), "utf-8");
			System.out.println("param_strBase64-----" + param_strBase64);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		getData();
		// Resets paging so the next scroll-to-bottom continues from the first page; sum returns to
		// a step of 10.
		prev = 0;
		next = 10;
		sum = 10;
	}

	@SuppressWarnings("deprecation")
	public void popUpMyOverflow() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		// Vertical offset in pixels: status bar height plus action bar height plus 20, e.g. 50 +
		// 96 + 20 = 166.
		int contentViewTop = statusBarHeight + getActionBar().getHeight() + 20;
		int xoffInDip = 5;
		// 将dp转化为px，用于控制PopupWindow的显示位置
		int xoff = dip2px(this, xoffInDip);
		// 加载布局
		View parentView = getLayoutInflater().inflate(R.layout.activity_main1, null);
		View popView = getLayoutInflater().inflate(R.layout.popwindowlayout, null);
		// 实例化PopupWindow
		popWind = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set together with setOutsideTouchable so touches outside can
		// dismiss the popup.
		popWind.setBackgroundDrawable(new BitmapDrawable(getResources()));
		// 点击外部可关闭PopupWindow
		popWind.setOutsideTouchable(true);
		// 设置PopupWindow的动画
		popWind.setAnimationStyle(android.R.style.Animation_Dialog);
		// 设置PopupWindow的显示位置，最后两个参数为x、y方向的偏移像素
		popWind.showAtLocation(parentView, Gravity.RIGHT + Gravity.TOP, xoff,
				contentViewTop);
		ListView lv = (ListView) popView.findViewById(R.id.lv);
		// Lists the categories from the last parsed response; list_Cats positions match the popup
		// rows.
		PopuWindowAdapter adapter = new PopuWindowAdapter(getApplication(), list_Cats);
		lv.setAdapter(adapter);
		// 选择分类后重新加载列表
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reopens loading, since a category switch starts paging over.
				IsLoading = "yes";
				title = list_Cats.get(position).getTitle();
				cid = list_Cats.get(position).getId();
				txt_title.setText(title);
				// Resets paging to the first page of the newly chosen category before the query is
				// built.
				prev = 0;
				next = 10;
				try {
					param_strBase64 = URLEncoder.encode(
							Base64.encodeToString(("prev="
									+ prev
									+ "&next="
									+ next
									+ "&catid="
									+ cid + "&uid="+u_id)
									.getBytes(), Base64.NO_WRAP),
							"utf-8");
					System.out.println("prev="
							+ prev
							+ "&next="
							+ next
							+ "&catid="
							+ cid) ;
					System.out
							.println("param_strBase64-----" + param_strBase64);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Fetches the new category's first page, which replaces the list through handler
				// case 0, then closes the popup.
				getData();
				popWind.dismiss();
			}
		});
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating to round to the nearest pixel, e.g. 5 dp at density 1.5 gives
		// 7.5 + 0.5 = 8.
		return (int) (dpValue * scale + 0.5f);
	}
}
