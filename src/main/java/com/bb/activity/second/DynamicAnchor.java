/*
 * Shows an anchor feed whose content depends on whether a user id is stored in TokenUtil. With no
 * stored id it shows three recommended anchors, taken from a cached JSON string or fetched once
 * and cached (handler message 0). With an id it requests a page from the guanzhustatus endpoint
 * and shows a program list, four-anchor groups, or both, depending on the response status. Network
 * callbacks parse JSON into shared list fields and post numeric codes to the handler, which
 * updates the views. Paging state (prev, next, IsLoading) and the group offset posi are shared by
 * the scroll listener, the click handler, the load callbacks and the broadcast receiver.
 */
package com.bb.activity.second;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bb.activity.Information_Activity;
import com.bb.activity.RegisterActivity;
import com.bb.activity.review.ListViewForScrollView;
import com.bb.adapter.DynamicListAdapter;
import com.bb.bbdiantai.R;
import com.bb.model.Anchor_Program;
import com.bb.model.RecommendAnchor;
import com.bb.model.User;
import com.bb.model.Var;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.util.SerializeOrDeSerialization;
import com.util.TokenUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that also handles clicks on its own buttons and anchor tiles; onCreateView must run
 * first, since initView and initData fill every view field the other methods use.
 */
public class DynamicAnchor extends Fragment implements View.OnClickListener {
	View layout = null;
	AsyncHttpClient client = new AsyncHttpClient();
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Stored user id; the empty string means logged out and selects the recommendation-only layout
	 * in initData.
	 */
	private String userid = "";
	/**
	 * Cached JSON array text of recommended anchors; when it is non-empty, getAnchorData parses it
	 * instead of making a request.
	 */
	private String anchor_recommend = "";
	/**
	 * Raw body of the latest response, written by the success callbacks and then read by getJson
	 * or getloadJson.
	 */
	private String result = "";
	private User user;
	private TokenUtil tokenUtil;
	/**
	 * URL-encoded Base64 of the paging query ("prev=..&next=..&uid=.."); it must be rebuilt before
	 * every getData or loadData call.
	 */
	private String param_strBase64 = "";
	/**
	 * URL-encoded Base64 of the follow-all query, built in onClick just before attentionAll reads
	 * it.
	 */
	private String param_strBase641 = "";
	private String all_anchorid = "";
	private RecommendAnchor recommendAnchor;
	private RecommendAnchor recommendAnchor2;
	/**
	 * Logged-out recommendations; message 0 reads its first three entries.
	 */
	private List<RecommendAnchor> recommendAnchors;
	/**
	 * Logged-in anchor list, shown four at a time starting at index posi.
	 */
	private List<RecommendAnchor> recommendAnchors2;
	private Anchor_Program anchor_Program;
	/**
	 * Program list shared with the DynamicListAdapter; getJson replaces it, while getloadJson
	 * appends to it.
	 */
	private List<Anchor_Program> anchor_Programs;
	private ScrollView sv_login;
	private RelativeLayout rl_logout;
	private TextView txt_title, txt_type4, txt_type1, txt_type2, txt_type3, txt_next, txt_attentionall,txt_zhuboname1,txt_zhuboname2,txt_zhuboname3;
	private TextView txt_anchorfans1, txt_anchorfans2, txt_anchorfans3, anchor_type1, anchor_type2, anchor_type3;
	private ImageView img_bg, img_zhubo3, img_zhubo2, img_zhubo1, img_voice1, img_voice2, img_voice3,
			img_voice4, img_anchor1, img_anchor2, img_anchor3, img_anchor4;
	private ListView lv_long;
	private LinearLayout ll_more;
	private Button btn_login, btn_regist;
	private FrameLayout fl_anchor1, fl_anchor2, fl_anchor3, fl_anchor4;
	private ListViewForScrollView lv_dynamic;
	private TextView txt_fans1, txt_fans2, txt_fans3, txt_fans4;
	MyBroadcastReceiver receiver;
	/**
	 * Index of the first of the four anchors currently shown; it moves by four on txt_next and is
	 * reset to 0 on reload.
	 */
	private int posi = 0;
	private DynamicListAdapter adapter;
	/**
	 * Offset of the last requested page. It grows by next on each scroll load and is rolled back
	 * by message 200 when the load yields nothing.
	 */
	private   int prev = 0;
	/**
	 * Page size sent as "next"; the broadcast resets it to 10.
	 */
	private int next =10;
	/**
	 * Gate for scroll loading: "no" while a page request is in flight, and "yes" again after
	 * messages 10, 11, 20, 200 or 500.
	 */
	private String IsLoading="yes";
	/**
	 * Set true on start and false after onSuccess, so loadData's onFinish can tell whether a
	 * response body was handled.
	 */
	private boolean flag=true;
	/**
	 * Decoded background bitmap; onDestroy recycles it.
	 */
	Bitmap bm = null;
	DisplayImageOptions options;

	/**
	 * Receives the what-codes posted by the network callbacks and applies them to the views. It is
	 * created on the main thread, so all view updates happen there.
	 */
	Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			// Messages can arrive after the fragment is detached; with no activity, no view or
			// adapter work is done.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// Logged-out case: it binds entries 0, 1 and 2 of recommendAnchors to the three
			// img_zhubo slots, so the list needs at least three items.
			case 0:
				imageLoader.displayImage("http://radio.example/bbdt/" + recommendAnchors.get(0).getUserpic(),
						img_zhubo1, options);
				imageLoader.displayImage("http://radio.example/bbdt/" + recommendAnchors.get(1).getUserpic(),
						img_zhubo2, options);
				imageLoader.displayImage("http://radio.example/bbdt/" + recommendAnchors.get(2).getUserpic(),
						img_zhubo3, options);
				txt_zhuboname1.setText(recommendAnchors.get(0).getNickname());
				txt_zhuboname2.setText(recommendAnchors.get(1).getNickname());
				txt_zhuboname3.setText(recommendAnchors.get(2).getNickname());
				txt_anchorfans1.setText(recommendAnchors.get(0).getGzcount());
				txt_anchorfans2.setText(recommendAnchors.get(1).getGzcount());
				txt_anchorfans3.setText(recommendAnchors.get(2).getGzcount());
				anchor_type1.setText(recommendAnchors.get(0).getCatname());
				anchor_type2.setText(recommendAnchors.get(1).getCatname());
				anchor_type3.setText(recommendAnchors.get(2).getCatname());
				break;
			// Status "2" result: it hides the recommendation scroll view, shows lv_long with a new
			// adapter over anchor_Programs, and attaches the load-more listener.
			case 1:
				sv_login.setVisibility(View.GONE);
				lv_long.setVisibility(View.VISIBLE);
				adapter = new DynamicListAdapter(getActivity(), anchor_Programs);
				lv_long.setAdapter(adapter);
				lv_long.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						switch (scrollState) {
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
							// Loading starts only when scrolling stops with the final row visible.
							if (lv_long.getLastVisiblePosition() == lv_long.getCount() - 1) {
								
								// An is_over value of "1" on the last loaded program means there
								// is nothing more, so no request is made.
								if (anchor_Programs.get(anchor_Programs.size()-1).getIs_over().equals("1")) {
									return;
								}
								// Advances the offset before building the query. For example, with
								// prev 0 and next 10 the request asks for prev=10&next=10.
								if (IsLoading.equals("yes")) {
									prev+=next;
									try {
										param_strBase64 = URLEncoder.encode(Base64.encodeToString(("prev=" + prev
												+ "&next=" + next + "&uid=" + user.userid).getBytes(), Base64.NO_WRAP),
												"utf-8");
										System.out.println("param_strBase64-----******" + param_strBase64);
									} catch (UnsupportedEncodingException e1) {
										e1.printStackTrace();
									}
									loadData();
								}
								// The gate closes whenever the bottom is reached, so repeated idle
								// events do not fire duplicate requests; a later handler message
								// reopens it.
								IsLoading = "no";

							}
							int firstVisibleItem = lv_long.getFirstVisiblePosition();

							break;
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

					}
				});
				break;
			// Status "0" result: it shows only the four-anchor group starting at posi, so entries
			// posi to posi+3 must exist.
			case 2:
				sv_login.setVisibility(View.VISIBLE);
				lv_long.setVisibility(View.GONE);
				lv_dynamic.setVisibility(View.GONE);
				imageLoader.displayImage("http://radio.example/bbdt/" + recommendAnchors2.get(posi).getUserpic(),
						img_anchor1, options);
				imageLoader.displayImage("http://radio.example/bbdt/" + recommendAnchors2.get(posi + 1).getUserpic(),
						img_anchor2, options);
				imageLoader.displayImage("http://radio.example/bbdt/" + recommendAnchors2.get(posi + 2).getUserpic(),
						img_anchor3, options);
				imageLoader.displayImage("http://radio.example/bbdt/" + recommendAnchors2.get(posi + 3).getUserpic(),
						img_anchor4, options);
				txt_type1.setText(recommendAnchors2.get(posi).getCatname());
				txt_type2.setText(recommendAnchors2.get(posi + 1).getCatname());
				txt_type3.setText(recommendAnchors2.get(posi + 2).getCatname());
				txt_type4.setText(recommendAnchors2.get(posi + 3).getCatname());
				txt_fans1.setText(recommendAnchors2.get(posi).getGzcount());
				txt_fans2.setText(recommendAnchors2.get(posi + 1).getGzcount());
				txt_fans3.setText(recommendAnchors2.get(posi + 2).getGzcount());
				txt_fans4.setText(recommendAnchors2.get(posi + 3).getGzcount());
				break;
			// Status "1" result: it shows both the program list inside the scroll view
			// (lv_dynamic) and the current four-anchor group.
			case 3:
				sv_login.setVisibility(View.VISIBLE);
				lv_long.setVisibility(View.GONE);
				lv_dynamic.setVisibility(View.VISIBLE);
				adapter = new DynamicListAdapter(getActivity(), anchor_Programs);
				lv_dynamic.setAdapter(adapter);
				imageLoader.displayImage("http://radio.example/bbdt/" + recommendAnchors2.get(posi).getUserpic(),
						img_anchor1, options);
				imageLoader.displayImage("http://radio.example/bbdt/" + recommendAnchors2.get(posi + 1).getUserpic(),
						img_anchor2, options);
				imageLoader.displayImage("http://radio.example/bbdt/" + recommendAnchors2.get(posi + 2).getUserpic(),
						img_anchor3, options);
				imageLoader.displayImage("http://radio.example/bbdt/" + recommendAnchors2.get(posi + 3).getUserpic(),
						img_anchor4, options);
				txt_type1.setText(recommendAnchors2.get(posi).getCatname());
				txt_type2.setText(recommendAnchors2.get(posi + 1).getCatname());
				txt_type3.setText(recommendAnchors2.get(posi + 2).getCatname());
				txt_type4.setText(recommendAnchors2.get(posi + 3).getCatname());
				txt_fans1.setText(recommendAnchors2.get(posi).getGzcount());
				txt_fans2.setText(recommendAnchors2.get(posi + 1).getGzcount());
				txt_fans3.setText(recommendAnchors2.get(posi + 2).getGzcount());
				txt_fans4.setText(recommendAnchors2.get(posi + 3).getGzcount());
				break;
			// A page was appended to the list the adapter already holds, so a refresh is enough to
			// show the new rows.
			case 10:
				IsLoading = "yes";
				adapter.notifyDataSetChanged();
				break;
			case 11:
				IsLoading = "yes";
				break;
			// Posted by loadData's onFinish after a handled response. It only reopens the gate,
			// because the offset stays advanced.
			case 20:
				IsLoading = "yes";
				break;			
			// Rebinds the four tiles after txt_next changes posi; visibility is left as it is.
			case 100:
				imageLoader.displayImage("http://radio.example/bbdt/" + recommendAnchors2.get(posi).getUserpic(),
						img_anchor1, options);
				imageLoader.displayImage("http://radio.example/bbdt/" + recommendAnchors2.get(posi + 1).getUserpic(),
						img_anchor2, options);
				imageLoader.displayImage("http://radio.example/bbdt/" + recommendAnchors2.get(posi + 2).getUserpic(),
						img_anchor3, options);
				imageLoader.displayImage("http://radio.example/bbdt/" + recommendAnchors2.get(posi + 3).getUserpic(),
						img_anchor4, options);
				txt_type1.setText(recommendAnchors2.get(posi).getCatname());
				txt_type2.setText(recommendAnchors2.get(posi + 1).getCatname());
				txt_type3.setText(recommendAnchors2.get(posi + 2).getCatname());
				txt_type4.setText(recommendAnchors2.get(posi + 3).getCatname());
				txt_fans1.setText(recommendAnchors2.get(posi).getGzcount());
				txt_fans2.setText(recommendAnchors2.get(posi + 1).getGzcount());
				txt_fans3.setText(recommendAnchors2.get(posi + 2).getGzcount());
				txt_fans4.setText(recommendAnchors2.get(posi + 3).getGzcount());
				break;
			// The load produced no page, so the offset advance is undone. For example, prev 20
			// becomes 10 with next 10, and the next scroll asks for the same page again.
			case 200: 
				IsLoading = "yes";
				prev-=next;
				break;
			// getJson failed to parse; this only reopens the load gate.
			case 500:
				IsLoading = "yes";
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Inflates the layout, then reads the cached recommendations, builds the image options,
	 * registers the receiver, and finally looks up the views before loading data.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.dynamic_anchor, container, false);
		tokenUtil = new TokenUtil(getActivity());
		anchor_recommend = tokenUtil.getValues("anchor_recommend", "");
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.occupying1) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.occupying1)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.occupying1) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(30))// 是否设置为圆角，弧度为多少
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build();// 构建完成
		// Read here and again in initData, which re-reads it on every reset broadcast.
		userid = tokenUtil.getValues("userid", "");
		// Registered on the host activity and unregistered in onDestroy; reset requests arrive
		// through this receiver.
		IntentFilter filter = new IntentFilter("com.reset.userinfo");
		receiver = new MyBroadcastReceiver();
		getActivity().registerReceiver(receiver, filter);
		// initView must precede initData, because initData sets visibility on rl_logout and the
		// handler binds views found there.
		initView();
		initData();
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Chooses the mode from the stored user id: logged out loads recommendations; logged in
	 * restores the User and requests the first page. It resets posi, so a reload always starts at
	 * the first group.
	 */
	private void initData() {
		posi = 0;
		userid = tokenUtil.getValues("userid", "");
		if (userid.equals("")) {
			rl_logout.setVisibility(View.VISIBLE);
			// These three views are looked up only in this branch, and message 0 binds them.
			img_zhubo1 = (ImageView) layout.findViewById(R.id.img_zhubo1);
			img_zhubo2 = (ImageView) layout.findViewById(R.id.img_zhubo2);
			img_zhubo3 = (ImageView) layout.findViewById(R.id.img_zhubo3);
			getAnchorData();
		} else {
			try {
				// The User is rebuilt from the stored id string; user.userid is what all later
				// queries send as uid.
				user = SerializeOrDeSerialization.deSerialization(userid);
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			rl_logout.setVisibility(View.GONE);
			try {
				// First page always starts at prev 0. For example, "prev=0&next=10&uid=<id>" is
				// Base64-encoded on one line, then URL-encoded for the query string.
				param_strBase64 = URLEncoder.encode(
						Base64.encodeToString(("prev=" + 0 + "&next=" + next + "&uid=" + user.userid).getBytes(), Base64.NO_WRAP),
						"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			getData();
		}

	}

	/**
	 * Fills recommendAnchors from the cache when present; otherwise it queries the tuijian
	 * endpoint and caches the data array on status "1". Either path ends by posting message 0.
	 */
	private void getAnchorData() {
		if (!anchor_recommend.equals("")) {
			try {
				JSONArray jsonArr = new JSONArray(anchor_recommend);
				recommendAnchors = new ArrayList<RecommendAnchor>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArr.get(i);
					recommendAnchor = new RecommendAnchor();
					recommendAnchor.setUserid(jsonObj.getString("userid"));
					recommendAnchor.setNickname(jsonObj.getString("nickname"));
					recommendAnchor.setCatid(jsonObj.getString("catid"));
					recommendAnchor.setCatname(jsonObj.getString("catname"));
					recommendAnchor.setUserpic(jsonObj.getString("userpic"));
					recommendAnchor.setVoicetime(jsonObj.getString("voicetime"));
					recommendAnchor.setVoice(jsonObj.getString("voice"));
					recommendAnchor.setGzcount(jsonObj.getString("gzcount"));
					recommendAnchor.setIs_voice(jsonObj.getString("is_voice"));
					// The follow flag starts as "0" for every recommended anchor.
					recommendAnchor.setIs_attention("0");
					recommendAnchors.add(recommendAnchor);
				}
				handler.sendEmptyMessage(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// The current param_strBase64 value is appended directly to the query.
			client.get("http://radio.example/bbdt/?m=tuijian&a=get" + param_strBase64, new JsonHttpResponseHandler() {
				// 开始执行前
				@Override
				public void onStart() {
					super.onStart();

				}

				// 成功执行
				@Override
				public void onSuccess(String arg0) {
					super.onSuccess(arg0);
					result = arg0;
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getString("status").equals("1")) {
							String data = jsonObject.getString("data");
							// The raw array is stored before parsing, so later visits take the
							// cache branch without a request.
							tokenUtil.setValues("anchor_recommend", data);
							JSONArray jsonArr = new JSONArray(data);
							recommendAnchors = new ArrayList<RecommendAnchor>();
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject jsonObj = (JSONObject) jsonArr.get(i);
								recommendAnchor = new RecommendAnchor();
								recommendAnchor.setUserid(jsonObj.getString("userid"));
								recommendAnchor.setNickname(jsonObj.getString("nickname"));
								recommendAnchor.setCatid(jsonObj.getString("catid"));
								recommendAnchor.setCatname(jsonObj.getString("catname"));
								recommendAnchor.setUserpic(jsonObj.getString("userpic"));
								recommendAnchor.setVoicetime(jsonObj.getString("voicetime"));
								recommendAnchor.setVoice(jsonObj.getString("voice"));
								recommendAnchor.setGzcount(jsonObj.getString("gzcount"));
								recommendAnchor.setIs_voice(jsonObj.getString("is_voice"));
								recommendAnchor.setIs_attention("0");
								recommendAnchors.add(recommendAnchor);
							}
							handler.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						// Any parse or key error shows a short toast; message 0 is not sent, so
						// the slots keep their placeholders.
						Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
					}
				}

				// 执行结束
				@Override
				public void onFinish() {
					super.onFinish();
				}

				// 执行失败
				@Override
				public void onFailure(Throwable arg0, String arg1) {
					super.onFailure(arg0, arg1);
				}

			});
		}
	}

	/**
	 * Requests the page described by param_strBase64 and hands the body to getJson. The failure
	 * callback only calls super, so a failed request posts no message.
	 */
	private void getData() {
		System.out.println("http://radio.example/bbdt/?m=guanzhustatus&a=get&action=" + param_strBase64);
		client.get("http://radio.example/bbdt/?m=guanzhustatus&a=get&action=" + param_strBase64,
				new JsonHttpResponseHandler() {
					// 开始执行前
					@Override
					public void onStart() {
						super.onStart();
					}

					// 成功执行
					@Override
					public void onSuccess(String arg0) {
						super.onSuccess(arg0);
						result = arg0;
						getJson();
					}

					// 执行结束
					@Override
					public void onFinish() {
						super.onFinish();
					}

					// 执行失败
					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
					}

				});
	}

	/**
	 * Binds every view field, wires the click listener on the buttons and the four anchor frames,
	 * and decodes the background image.
	 */
	private void initView() {
		txt_title = (TextView) layout.findViewById(R.id.txt_title);
		txt_title.setText("主播动态");
		img_bg = (ImageView) layout.findViewById(R.id.img_bg);
		// RGB_565 halves memory per pixel compared with ARGB_8888. The purgeable flags let the
		// system reclaim the pixel data under pressure.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream stream = this.getResources().openRawResource(R.drawable.login_bg);
		try {
			bm = BitmapFactory.decodeStream(stream, null, opt);
		} catch (OutOfMemoryError e) {

		}
		BitmapDrawable bd = new BitmapDrawable(this.getResources(), bm);
		img_bg.setBackgroundDrawable(bd);
		sv_login = (ScrollView) layout.findViewById(R.id.sv_login);
		rl_logout = (RelativeLayout) layout.findViewById(R.id.rl_logout);
		lv_long = (ListView) layout.findViewById(R.id.lv_long);
		img_anchor1 = (ImageView) layout.findViewById(R.id.img_anchor1);
		img_anchor2 = (ImageView) layout.findViewById(R.id.img_anchor2);
		img_anchor3 = (ImageView) layout.findViewById(R.id.img_anchor3);
		img_anchor4 = (ImageView) layout.findViewById(R.id.img_anchor4);

		fl_anchor1 = (FrameLayout) layout.findViewById(R.id.fl_anchor1);
		fl_anchor2 = (FrameLayout) layout.findViewById(R.id.fl_anchor2);
		fl_anchor3 = (FrameLayout) layout.findViewById(R.id.fl_anchor3);
		fl_anchor4 = (FrameLayout) layout.findViewById(R.id.fl_anchor4);
		fl_anchor1.setOnClickListener(this);
		fl_anchor2.setOnClickListener(this);
		fl_anchor3.setOnClickListener(this);
		fl_anchor4.setOnClickListener(this);

		txt_type1 = (TextView) layout.findViewById(R.id.txt_type1);
		txt_type2 = (TextView) layout.findViewById(R.id.txt_type2);
		txt_type3 = (TextView) layout.findViewById(R.id.txt_type3);
		txt_type4 = (TextView) layout.findViewById(R.id.txt_type4);

		img_voice1 = (ImageView) layout.findViewById(R.id.img_voice1);
		img_voice2 = (ImageView) layout.findViewById(R.id.img_voice2);
		img_voice3 = (ImageView) layout.findViewById(R.id.img_voice3);
		img_voice4 = (ImageView) layout.findViewById(R.id.img_voice4);

		txt_fans1 = (TextView) layout.findViewById(R.id.txt_fans1);
		txt_fans2 = (TextView) layout.findViewById(R.id.txt_fans2);
		txt_fans3 = (TextView) layout.findViewById(R.id.txt_fans3);
		txt_fans4 = (TextView) layout.findViewById(R.id.txt_fans4);

		txt_zhuboname1 = (TextView) layout.findViewById(R.id.txt_zhuboname1);
		txt_zhuboname2 = (TextView) layout.findViewById(R.id.txt_zhuboname2);
		txt_zhuboname3 = (TextView) layout.findViewById(R.id.txt_zhuboname3);

		txt_anchorfans1 = (TextView) layout.findViewById(R.id.txt_anchorfans1);
		txt_anchorfans2 = (TextView) layout.findViewById(R.id.txt_anchorfans2);
		txt_anchorfans3 = (TextView) layout.findViewById(R.id.txt_anchorfans3);

		anchor_type1 = (TextView) layout.findViewById(R.id.anchor_type1);
		anchor_type2 = (TextView) layout.findViewById(R.id.anchor_type2);
		anchor_type3 = (TextView) layout.findViewById(R.id.anchor_type3);

		txt_next = (TextView) layout.findViewById(R.id.txt_next);
		txt_attentionall = (TextView) layout.findViewById(R.id.txt_attentionall);
		btn_login = (Button) layout.findViewById(R.id.btn_login);
		btn_regist = (Button) layout.findViewById(R.id.btn_regist);
		btn_regist.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		txt_next.setOnClickListener(this);
		txt_attentionall.setOnClickListener(this);
		ll_more = (LinearLayout) layout.findViewById(R.id.ll_more);
		lv_dynamic = (ListViewForScrollView) layout.findViewById(R.id.lv_dynamic);
		// Keeps the nested list from taking focus inside the scroll view.
		lv_dynamic.setFocusable(false);
	}

	/**
	 * Fetches the next page after a scroll. flag records whether onSuccess ran. With a handled
	 * body, onFinish posts 20 after getloadJson has posted 10 or 200. With no body, onFinish posts
	 * 200, which rolls prev back.
	 */
	private void loadData() {
		// Twenty-second timeout on the shared client, which also affects later requests made
		// through it.
		client.setTimeout(20*1000);
		System.out.println("http://radio.example/bbdt/?m=guanzhustatus&a=get&action=" + param_strBase64);
		client.get("http://radio.example/bbdt/?m=guanzhustatus&a=get&action=" + param_strBase64, new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						flag=true;
					}

					@Override
					public void onSuccess(String timeline) {
						result = timeline;
						getloadJson();
						flag=false;
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (flag) {
							handler.sendEmptyMessage(200);
						}else {
							handler.sendEmptyMessage(20);
						}	
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
					}
				});
	}

	/**
	 * Only status "2" is treated as a page. Its rows are appended to the existing anchor_Programs
	 * and message 10 refreshes the adapter; any other status or exception posts 200 to roll back
	 * the offset.
	 */
	private void getloadJson() {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getString("status").equals("2")) {
				String data = jsonObject.getString("data");
				JSONArray jsonArr = new JSONArray(data);
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArr.get(i);
					anchor_Program = new Anchor_Program();
					anchor_Program.setProgramid(jsonObj.getString("programid"));
					anchor_Program.setInfo(jsonObj.getString("info"));
					anchor_Program.setName(jsonObj.getString("name"));
					anchor_Program.setTime(jsonObj.getString("time"));
					anchor_Program.setType(jsonObj.getString("type"));
					anchor_Program.setTypename(jsonObj.getString("typename"));
					anchor_Program.setCatname(jsonObj.getString("catname"));
					anchor_Program.setAnchor(jsonObj.getString("anchor"));
					anchor_Program.setAnchorname(jsonObj.getString("anchorname"));
					anchor_Program.setAnchorpic(jsonObj.getString("anchorpic"));
					anchor_Program.setPic(jsonObj.getString("pic"));
					anchor_Program.setMP3(jsonObj.getString("MP3"));
					anchor_Program.setIs_talk(jsonObj.getString("is_talk"));
					anchor_Program.setThe_red(jsonObj.getString("The_red"));
					anchor_Program.setThe_blue(jsonObj.getString("The_blue"));
					anchor_Program.setTalk_count_red(jsonObj.getString("talk_count_red"));
					anchor_Program.setTalk_count_blue(jsonObj.getString("talk_count_blue"));
					anchor_Program.setTalk_count(jsonObj.getString("talk_count"));
					anchor_Program.setIs_over(jsonObj.getString("is_over"));
					// Appending to the same list instance the adapter was built with is what lets
					// notifyDataSetChanged show the rows.
					anchor_Programs.add(anchor_Program);
				}
				handler.sendEmptyMessage(10);
			} else {
				handler.sendEmptyMessage(200);

			}
		} catch (Exception e) {
			handler.sendEmptyMessage(200);

		}
	}

	/**
	 * Parses the first-page response by status. "2" is a program list (message 1), "0" is an
	 * anchor array (message 2), and "1" is an object holding both "program" and "anchor" arrays
	 * (message 3). Any other status posts nothing.
	 */
	private void getJson() {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getString("status").equals("2")) {
				String data = jsonObject.getString("data");
				JSONArray jsonArr = new JSONArray(data);
				// A new list is created for each first page, and messages 1 and 3 then build a new
				// adapter over it.
				anchor_Programs = new ArrayList<Anchor_Program>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArr.get(i);
					anchor_Program = new Anchor_Program();
					anchor_Program.setProgramid(jsonObj.getString("programid"));
					anchor_Program.setInfo(jsonObj.getString("info"));
					anchor_Program.setName(jsonObj.getString("name"));
					anchor_Program.setTime(jsonObj.getString("time"));
					anchor_Program.setType(jsonObj.getString("type"));
					anchor_Program.setTypename(jsonObj.getString("typename"));
					anchor_Program.setCatname(jsonObj.getString("catname"));
					anchor_Program.setAnchor(jsonObj.getString("anchor"));
					anchor_Program.setAnchorname(jsonObj.getString("anchorname"));
					anchor_Program.setAnchorpic(jsonObj.getString("anchorpic"));
					anchor_Program.setPic(jsonObj.getString("pic"));
					anchor_Program.setMP3(jsonObj.getString("MP3"));
					anchor_Program.setIs_talk(jsonObj.getString("is_talk"));
					anchor_Program.setThe_red(jsonObj.getString("The_red"));
					anchor_Program.setThe_blue(jsonObj.getString("The_blue"));
					anchor_Program.setTalk_count_red(jsonObj.getString("talk_count_red"));
					anchor_Program.setTalk_count_blue(jsonObj.getString("talk_count_blue"));
					anchor_Program.setTalk_count(jsonObj.getString("talk_count"));
					anchor_Program.setIs_over(jsonObj.getString("is_over"));
					anchor_Programs.add(anchor_Program);
				}
				handler.sendEmptyMessage(1);
			} else if (jsonObject.getString("status").equals("0")) {
				String data = jsonObject.getString("data");
				JSONArray jsonArr = new JSONArray(data);
				recommendAnchors2 = new ArrayList<RecommendAnchor>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArr.get(i);
					recommendAnchor2 = new RecommendAnchor();
					recommendAnchor2.setUserid(jsonObj.getString("userid"));
					recommendAnchor2.setNickname(jsonObj.getString("nickname"));
					recommendAnchor2.setCatid(jsonObj.getString("catid"));
					recommendAnchor2.setCatname(jsonObj.getString("catname"));
					recommendAnchor2.setUserpic(jsonObj.getString("userpic"));
					recommendAnchor2.setVoicetime(jsonObj.getString("voicetime"));
					recommendAnchor2.setVoice(jsonObj.getString("voice"));
					recommendAnchor2.setGzcount(jsonObj.getString("gzcount"));
					recommendAnchor2.setIs_voice(jsonObj.getString("is_voice"));
					recommendAnchors2.add(recommendAnchor2);
				}
				handler.sendEmptyMessage(2);
			} else if (jsonObject.getString("status").equals("1")) {
				String data = jsonObject.getString("data");
				// Here data is an object rather than an array, with the two arrays under separate
				// keys.
				JSONObject jObj = new JSONObject(data);
				String program = jObj.getString("program");
				JSONArray jsonArr = new JSONArray(program);
				anchor_Programs = new ArrayList<Anchor_Program>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArr.get(i);
					anchor_Program = new Anchor_Program();
					anchor_Program.setProgramid(jsonObj.getString("programid"));
					anchor_Program.setInfo(jsonObj.getString("info"));
					anchor_Program.setName(jsonObj.getString("name"));
					anchor_Program.setTime(jsonObj.getString("time"));
					anchor_Program.setType(jsonObj.getString("type"));
					anchor_Program.setTypename(jsonObj.getString("typename"));
					anchor_Program.setCatname(jsonObj.getString("catname"));
					anchor_Program.setAnchor(jsonObj.getString("anchor"));
					anchor_Program.setAnchorname(jsonObj.getString("anchorname"));
					anchor_Program.setAnchorpic(jsonObj.getString("anchorpic"));
					anchor_Program.setPic(jsonObj.getString("pic"));
					anchor_Program.setMP3(jsonObj.getString("MP3"));
					anchor_Program.setIs_talk(jsonObj.getString("is_talk"));
					anchor_Program.setThe_red(jsonObj.getString("The_red"));
					anchor_Program.setThe_blue(jsonObj.getString("The_blue"));
					anchor_Program.setTalk_count_red(jsonObj.getString("talk_count_red"));
					anchor_Program.setTalk_count_blue(jsonObj.getString("talk_count_blue"));
					anchor_Program.setTalk_count(jsonObj.getString("talk_count"));
					anchor_Program.setIs_over(jsonObj.getString("is_over"));
					anchor_Programs.add(anchor_Program);
				}

				String anchor = jObj.getString("anchor");
				JSONArray jsonArr1 = new JSONArray(anchor);
				recommendAnchors2 = new ArrayList<RecommendAnchor>();
				for (int i = 0; i < jsonArr1.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArr1.get(i);
					recommendAnchor2 = new RecommendAnchor();
					recommendAnchor2.setUserid(jsonObj.getString("userid"));
					recommendAnchor2.setNickname(jsonObj.getString("nickname"));
					recommendAnchor2.setCatid(jsonObj.getString("catid"));
					recommendAnchor2.setCatname(jsonObj.getString("catname"));
					recommendAnchor2.setUserpic(jsonObj.getString("userpic"));
					recommendAnchor2.setVoicetime(jsonObj.getString("voicetime"));
					recommendAnchor2.setVoice(jsonObj.getString("voice"));
					recommendAnchor2.setGzcount(jsonObj.getString("gzcount"));
					recommendAnchor2.setIs_voice(jsonObj.getString("is_voice"));
					recommendAnchors2.add(recommendAnchor2);
				}
				handler.sendEmptyMessage(3);
			}
		} catch (Exception e) {
			// Any exception, including a missing key in one entry, discards the whole response and
			// only reopens the load gate.
			handler.sendEmptyMessage(500);
		}
	}

	/**
	 * Dispatches by view id. The anchor tiles and group actions index recommendAnchors2 from posi,
	 * so they rely on a status "0" or "1" response having filled it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Login and register buttons each open their activity through its static create helper.
		case R.id.btn_login:
			 RegisterActivity.create(getActivity());
			break;
		case R.id.btn_regist:
			 Information_Activity.create(getActivity());
			break;
		// An is_voice value of "0" gets a toast; otherwise current playback is paused before the
		// anchor's voice file URL is replayed, so two clips never overlap.
		case R.id.fl_anchor1:
			if (recommendAnchors2.get(posi).getIs_voice().equals("0")) {
				Toast.makeText(getActivity(), "暂无声音签名", Toast.LENGTH_SHORT).show();
			} else {
				Var.pausePlay();
				Var.mediaGet().replay(Var.getFileUrl( recommendAnchors2.get(posi).getVoice()));
			}
			break;
		case R.id.fl_anchor2:
			if (recommendAnchors2.get(posi + 1).getIs_voice().equals("0")) {
				Toast.makeText(getActivity(), "暂无声音签名", Toast.LENGTH_SHORT).show();
			} else {
				Var.pausePlay();
				Var.mediaGet().replay(Var.getFileUrl(  recommendAnchors2.get(posi + 1).getVoice()));
			}
			break;
		case R.id.fl_anchor3:
			if (recommendAnchors2.get(posi + 2).getIs_voice().equals("0")) {
				Toast.makeText(getActivity(), "暂无声音签名", Toast.LENGTH_SHORT).show();
			} else {
				Var.pausePlay();
				Var.mediaGet().replay(Var.getFileUrl( recommendAnchors2.get(posi + 2).getVoice()));
			}
			break;
		case R.id.fl_anchor4:
			if (recommendAnchors2.get(posi + 3).getIs_voice().equals("0")) {
				Toast.makeText(getActivity(), "暂无声音签名", Toast.LENGTH_SHORT).show();
			} else {
				Var.pausePlay();
				Var.mediaGet().replay(Var.getFileUrl( recommendAnchors2.get(posi + 3).getVoice()));
			}
			break;
		// Moves to the next group of four, wrapping to 0 when a full next group would not fit.
		// With 12 anchors (last index 11), posi goes 0 → 4 → 8; at 8, 11 is not below 11, so it
		// wraps to 0.
		case R.id.txt_next:
			System.out.println((recommendAnchors2.size() - 1) + "-----------");
			
			if (posi+3 < recommendAnchors2.size() - 1) {
				if (posi+7 > recommendAnchors2.size() - 1) {
					posi = 0;		
					handler.sendEmptyMessage(100);				
				} else {
					posi+=4 ;
					handler.sendEmptyMessage(100);		
				}
			}else if (posi+3 >= recommendAnchors2.size() - 1) {
				posi = 0;
				handler.sendEmptyMessage(100);
		}
			System.out.println("posi---------" + posi);	
			break;
		// Joins the user ids of the four visible anchors with commas into the aid parameter, e.g.
		// "uid=<id>&aid=a,b,c,d", then sends it.
		case R.id.txt_attentionall:
			all_anchorid = recommendAnchors2.get(posi).getUserid() + "," + recommendAnchors2.get(posi + 1).getUserid()
					+ "," + recommendAnchors2.get(posi + 2).getUserid() + "," + recommendAnchors2.get(posi + 3).getUserid();
			try {
				param_strBase641 = URLEncoder
						.encode(Base64.encodeToString(("uid=" + user.userid + "&aid=" + all_anchorid).getBytes(), Base64.NO_WRAP), "utf-8");
				System.out.println("param_strBase64-----------------" + param_strBase641);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			attentionAll();
			break;
		default:
			break;
		}
	}

	/**
	 * Stops any voice clip when the fragment leaves the foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Var.pausePlay();
	}

	/**
	 * The receiver was registered against the activity in onCreateView, so it is unregistered
	 * here. The background bitmap is then recycled and dropped.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}		
		if (null != bm && !bm.isRecycled()) {  
		bm.recycle();  		
		bm = null;  
		}
	}
	// 全部关注
	private void attentionAll() {
		client.get("http://radio.example/bbdt/?m=guanzhu&a=get_p&action=" + param_strBase641, new JsonHttpResponseHandler() {
					// 开始执行前
					@Override
					public void onStart() {
						super.onStart();
					}

					// 成功执行
					@Override
					public void onSuccess(String arg0) {
						super.onSuccess(arg0);
						// The toasts need a context, so a late response after detaching is
						// ignored.
						if (getActivity() == null) {
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							if (jsonObject.getString("status").equals("1")) {
								Toast.makeText(getActivity(), "关注成功", Toast.LENGTH_SHORT).show();
								prev=0;
								try {										
									param_strBase64=URLEncoder.encode(Base64.encodeToString(("prev=" + 0
											+ "&next=" + next + "&uid=" + user.userid).getBytes(), Base64.NO_WRAP),
											"utf-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}	
								getData();

							} else if (jsonObject.getString("status").equals("0")) {
								Toast.makeText(getActivity(), "关注失败", Toast.LENGTH_SHORT).show();
							}	
						} catch (Exception e) {

						}	
					}

					// 执行结束
					@Override
					public void onFinish() {
						super.onFinish();
					}

					// 执行失败
					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
					}

				});
	}

	/**
	 * Handles the reset broadcast. A "reset" extra of "yes" reruns initData, which re-checks
	 * login, while "ok" keeps the current user, resets prev, next and posi, and reloads the first
	 * page.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String state = intent.getStringExtra("reset");
			// The extra is compared directly, so every sender of this action is expected to
			// include it.
			if (state.equals("yes")) {
				initData();
			} else if (state.equals("ok")) {
				System.out.println("广播------------------");
				// Paging restarts from the top, so scroll loading after the reload begins again at
				// prev 10.
				prev=0;		
				next =10;
				try {
					posi=0;
					param_strBase64=URLEncoder.encode(Base64.encodeToString(("prev=" + 0
							+ "&next=" + next + "&uid=" + user.userid).getBytes(), Base64.NO_WRAP),
							"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}	
				getData();			
			}
		}
	}

}
