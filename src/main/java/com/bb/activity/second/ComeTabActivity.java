/*
 * Builds a home tab that fetches one JSON document over HTTP and turns its "now" array into four
 * program cards and its "banner" array into an endlessly paging, auto-scrolling banner with dot
 * indicators. It also sizes two groups of square picture frames from the screen width.
 * onCreateView sizes and wires the views through initView, which ends by starting the request. The
 * HTTP callbacks store the body in result, getJSON parses it into bibi_nows and banners, and the
 * outcome goes as a message code to handler, which makes the resulting view changes on the main
 * thread. onStart and onStop start and cancel the repeating banner scroll through mHandler, which
 * pauses while mIsDragging, set by the page listener, is true.
 */
package com.bb.activity.second;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bb.activity.review.CustomImageView;
import com.bb.activity.review.CustomImageView22;
import com.bb.activity.review.MySeekBar;
import com.bb.activity.review.RoundImageView;
import com.bb.bbdiantai.R;
import com.bb.model.Banner;
import com.bb.model.BiBi_Now;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A support-library Fragment despite its name, acting as its own pull-to-refresh listener; the
 * view fields below are only assigned once onCreateView has run initView.
 */
public class ComeTabActivity extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	private Animation mFadeInScale_Enlarge;
	private Animation mFadeInScale_Narrow;
	private MySeekBar ctrl_skbProgress;
	private MySeekBar ctrl_skbProgress1;
	private MySeekBar ctrl_skbProgress2;
	private MySeekBar ctrl_skbProgress3;
	/**
	 * Carries only the banner auto-scroll runnable, so onStop can cancel it with removeCallbacks
	 * without touching the network result messages sent to handler.
	 */
	private Handler mHandler = new Handler();
	private ViewPager mViewPager;
	private LinearLayout mPoint;
	/**
	 * True while the user's finger drags the pager; written by PageChangeListenerImpl and read by
	 * the auto-scroll runnable, both on the main thread.
	 */
	private boolean mIsDragging;
	/**
	 * Page count reported by BannerAdapter. Pages map to banners by position modulo the list size,
	 * so this large count lets the pager start in the middle at 50000 and be swiped either way.
	 */
	private static final int BANNER_COUNT = 100000;
	/**
	 * Delay in milliseconds between automatic banner advances, used for the first post and for
	 * each repost.
	 */
	private static final long AUTO_SCROOL = 4000;
	/**
	 * Replaced by getJSON on each successful parse and read by case 0, initDots and
	 * onPageSelected, so it must be filled before the pager adapter exists.
	 */
	private List<Banner> banners;
	/**
	 * Program entries from the "now" array; getJSON sends message 0 only when this holds at least
	 * four, and case 0 indexes entries 0 to 3.
	 */
	private List<BiBi_Now> bibi_nows;
	/**
	 * Screen width minus 35 dp, in pixels; the base for both square frame sizes in initView.
	 */
	private int width;
	/**
	 * Screen width minus 30 dp, in pixels; the base for the four now-card frames.
	 */
	private int width_now;
	private int height;
	private RoundImageView img_touxiang;
	private RoundImageView img_touxiang1;
	private RoundImageView img_touxiang2;
	private RoundImageView img_touxiang3;
	private ImageView img_bg;
	private ImageView img_bg1;
	private ImageView img_bg2;
	private ImageView img_bg3;
	private TextView txt_username;
	private TextView txt_username1;
	private TextView txt_username2;
	private TextView txt_username3;
	private TextView txt_user_count;
	private TextView txt_user_count1;
	private TextView txt_user_count2;
	private TextView txt_user_count3;
	private TextView txt_program_name;
	private TextView txt_program_name1;
	private TextView txt_program_name2;
	private TextView txt_program_name3;
	private TextView txt_red;
	private TextView txt_red1;
	private TextView txt_red2;
	private TextView txt_red3;
	private TextView txt_blue;
	private TextView txt_blue1;
	private TextView txt_blue2;
	private TextView txt_blue3;
	private LinearLayout img_girl_more;
	private LinearLayout img_uncle_more;
	private LinearLayout ll_talk;
	private LinearLayout ll_talk1;
	private LinearLayout ll_talk2;
	private LinearLayout ll_talk3;
	private CustomImageView img_girl_red;
	private CustomImageView22 img_girl_xin1;
	private CustomImageView22 img_girl_xin2;
	private CustomImageView22 img_girl_xin3;
	private CustomImageView22 img_girl_xin4;
	private CustomImageView22 img_girl_xin5;
	private CustomImageView22 img_girl_xin6;
	private FrameLayout fl_girl_red;
	private FrameLayout fl_girl_xin1;
	private FrameLayout fl_girl_xin2;
	private FrameLayout fl_girl_xin3;
	private FrameLayout fl_girl_xin4;
	private FrameLayout fl_girl_xin5;
	private FrameLayout fl_girl_xin6;
	private FrameLayout fl_now1;
	private FrameLayout fl_now2;
	private FrameLayout fl_now3;
	private FrameLayout fl_now4;

	private CustomImageView img_uncle_red;
	private CustomImageView22 img_uncle_xin1;
	private CustomImageView22 img_uncle_xin2;
	private CustomImageView22 img_uncle_xin3;
	private CustomImageView22 img_uncle_xin4;
	private CustomImageView22 img_uncle_xin5;
	private CustomImageView22 img_uncle_xin6;
	private FrameLayout fl_uncle_red;
	private FrameLayout fl_uncle_xin1;
	private FrameLayout fl_uncle_xin2;
	private FrameLayout fl_uncle_xin3;
	private FrameLayout fl_uncle_xin4;
	private FrameLayout fl_uncle_xin5;
	private FrameLayout fl_uncle_xin6;
	private Animation animation;
	/**
	 * The current auto-scroll runnable; a new one is created on each onStart and removed in
	 * onStop.
	 */
	private Runnable mRun;
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Root view inflated in onCreateView; each view lookup in this class goes through it.
	 */
	View layout;
	private ArrayList<ImageView> ListImageView = new ArrayList<ImageView>();
	/**
	 * Display settings passed to every setImageView call; built at the end of onCreateView.
	 */
	DisplayImageOptions options;
	/**
	 * Scratch references that getJSON overwrites for each parsed entry before adding it to its
	 * list.
	 */
	private BiBi_Now bibi_now;
	private Banner banner;
	/**
	 * Measures the screen before initView runs, because initView derives every frame size from
	 * width and width_now.
	 */
	@Override
	@SuppressLint({ "ResourceAsColor", "InlinedApi" })
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.tab_come, container, false);
		WindowManager wm = this.getActivity().getWindowManager(); 
		// Example: a 1080 px wide screen at density 3 turns 35 dp into 105 px, giving width = 975,
		// and 30 dp into 90 px, giving width_now = 990.
		width = wm.getDefaultDisplay().getWidth()-dip2px(getActivity(),35);
		width_now = wm.getDefaultDisplay().getWidth()-dip2px(getActivity(),30);
		height =wm.getDefaultDisplay().getHeight();
		// initView already starts the HTTP request, but the response handler delivers its
		// callbacks through this thread's message queue, so they cannot run before options is
		// built below and this method returns.
		initView();
		mSwipeLayout = (SwipeRefreshLayout) layout
				.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);//添加下拉刷新监听  实现SwipeRefreshLayout.OnRefreshListener接口
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,//下拉刷新时候的颜色
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeLayout.setDistanceToTriggerSync(400);//手指需要滑动的距离
		mSwipeLayout.setProgressBackgroundColor(R.color.Yellow);//下拉刷新时候的背景
		mSwipeLayout.setSize(SwipeRefreshLayout.LARGE);
		// Images are cached in memory and on disk, stretched to the exact view size, decoded as
		// RGB_565 and faded in over 3000 ms; one placeholder drawable covers loading, empty
		// address and failure.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.occupying) 
		.showImageForEmptyUri(R.drawable.occupying)
		.showImageOnFail(R.drawable.occupying)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.displayer(new FadeInBitmapDisplayer(3000))
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		return layout;
	}
	/**
	 * Looks up each view, resizes the picture frames and now cards, wires click listeners and
	 * animations, and calls getData last, so the request starts only after every field its
	 * handlers touch has been assigned.
	 */
	private void initView() {
        mViewPager = (ViewPager) layout.findViewById(R.id.viewPager1);       
		mViewPager.setOnPageChangeListener(new PageChangeListenerImpl());
		
		img_girl_red = (CustomImageView)layout.findViewById(R.id.img_girl_red);
		img_girl_xin1 = (CustomImageView22)layout.findViewById(R.id.img_girl_xin1);
		img_girl_xin2 = (CustomImageView22)layout.findViewById(R.id.img_girl_xin2);
		img_girl_xin3 = (CustomImageView22)layout.findViewById(R.id.img_girl_xin3);
		img_girl_xin4 = (CustomImageView22)layout.findViewById(R.id.img_girl_xin4);
		img_girl_xin5 = (CustomImageView22)layout.findViewById(R.id.img_girl_xin5);
		img_girl_xin6 = (CustomImageView22)layout.findViewById(R.id.img_girl_xin6);
		fl_girl_red = (FrameLayout)layout.findViewById(R.id.fl_girl_red);
		fl_girl_xin1 = (FrameLayout)layout.findViewById(R.id.fl_girl_xin1);
		fl_girl_xin2 = (FrameLayout)layout.findViewById(R.id.fl_girl_xin2);
		fl_girl_xin3 = (FrameLayout)layout.findViewById(R.id.fl_girl_xin3);
		fl_girl_xin4 = (FrameLayout)layout.findViewById(R.id.fl_girl_xin4);
		fl_girl_xin5 = (FrameLayout)layout.findViewById(R.id.fl_girl_xin5);
		fl_girl_xin6 = (FrameLayout)layout.findViewById(R.id.fl_girl_xin6);
		
		img_uncle_red = (CustomImageView)layout.findViewById(R.id.img_red_uncle);
		img_uncle_xin1 = (CustomImageView22)layout.findViewById(R.id.img_uncle_xin1);
		img_uncle_xin2 = (CustomImageView22)layout.findViewById(R.id.img_uncle_xin2);
		img_uncle_xin3 = (CustomImageView22)layout.findViewById(R.id.img_uncle_xin3);
		img_uncle_xin4 = (CustomImageView22)layout.findViewById(R.id.img_uncle_xin4);
		img_uncle_xin5 = (CustomImageView22)layout.findViewById(R.id.img_uncle_xin5);
		img_uncle_xin6 = (CustomImageView22)layout.findViewById(R.id.img_uncle_xin6);
		fl_uncle_red = (FrameLayout)layout.findViewById(R.id.fl_uncle_red);
		fl_uncle_xin1 = (FrameLayout)layout.findViewById(R.id.fl_uncle_xin1);
		fl_uncle_xin2 = (FrameLayout)layout.findViewById(R.id.fl_uncle_xin2);
		fl_uncle_xin3 = (FrameLayout)layout.findViewById(R.id.fl_uncle_xin3);
		fl_uncle_xin4 = (FrameLayout)layout.findViewById(R.id.fl_uncle_xin4);
		fl_uncle_xin5 = (FrameLayout)layout.findViewById(R.id.fl_uncle_xin5);
		fl_uncle_xin6 = (FrameLayout)layout.findViewById(R.id.fl_uncle_xin6);
		fl_now1 = (FrameLayout)layout.findViewById(R.id.fl_now1);
		fl_now2 = (FrameLayout)layout.findViewById(R.id.fl_now2);
		fl_now3 = (FrameLayout)layout.findViewById(R.id.fl_now3);
		fl_now4 = (FrameLayout)layout.findViewById(R.id.fl_now4);
		
        img_touxiang = (RoundImageView)layout.findViewById(R.id.img_touxiang);
		img_touxiang1 = (RoundImageView)layout.findViewById(R.id.img_touxiang1);
		img_touxiang2 = (RoundImageView)layout.findViewById(R.id.img_touxiang2);
		img_touxiang3 = (RoundImageView)layout.findViewById(R.id.img_touxiang3);
		img_bg = ((ImageView)layout.findViewById(R.id.img_bg));
		img_bg1 = ((ImageView)layout.findViewById(R.id.img_bg1));
		img_bg2 = ((ImageView)layout.findViewById(R.id.img_bg2));
		img_bg3 = ((ImageView)layout.findViewById(R.id.img_bg3));
		
		txt_username = ((TextView)layout.findViewById(R.id.txt_username));
		txt_username1 = ((TextView)layout.findViewById(R.id.txt_username1));
		txt_username2 = ((TextView)layout.findViewById(R.id.txt_username2));
		txt_username3 = ((TextView)layout.findViewById(R.id.txt_username3));
		
		txt_user_count = ((TextView)layout.findViewById(R.id.txt_user_count));
		txt_user_count1 = ((TextView)layout.findViewById(R.id.txt_user_count1));
		txt_user_count2 = ((TextView)layout.findViewById(R.id.txt_user_count2));
		txt_user_count3 = ((TextView)layout.findViewById(R.id.txt_user_count3));
		
		txt_program_name = ((TextView)layout.findViewById(R.id.txt_program_name));
		txt_program_name1 = ((TextView)layout.findViewById(R.id.txt_program_name1));
		txt_program_name2 = ((TextView)layout.findViewById(R.id.txt_program_name2));
		txt_program_name3 = ((TextView)layout.findViewById(R.id.txt_program_name3));
		
		txt_red = ((TextView)layout.findViewById(R.id.txt_red));
		txt_red1 = ((TextView)layout.findViewById(R.id.txt_red1));
		txt_red2 = ((TextView)layout.findViewById(R.id.txt_red2));
		txt_red3 = ((TextView)layout.findViewById(R.id.txt_red3));
		
		txt_blue = ((TextView)layout.findViewById(R.id.txt_blue));
		txt_blue1 = ((TextView)layout.findViewById(R.id.txt_blue1));
		txt_blue2 = ((TextView)layout.findViewById(R.id.txt_blue2));
		txt_blue3 = ((TextView)layout.findViewById(R.id.txt_blue3));
		
		ll_talk = ((LinearLayout)layout.findViewById(R.id.ll_talk));
		ll_talk1 = ((LinearLayout)layout.findViewById(R.id.ll_talk1));
		ll_talk2 = ((LinearLayout)layout.findViewById(R.id.ll_talk2));
		ll_talk3 = ((LinearLayout)layout.findViewById(R.id.ll_talk3));
		
		ctrl_skbProgress =(MySeekBar)layout.findViewById(R.id.ctrl_skbProgress);
		ctrl_skbProgress1 =(MySeekBar)layout.findViewById(R.id.ctrl_skbProgress1);
		ctrl_skbProgress2 =(MySeekBar)layout.findViewById(R.id.ctrl_skbProgress2);
		ctrl_skbProgress3 =(MySeekBar)layout.findViewById(R.id.ctrl_skbProgress3);
		
		// The casts require these frames' parents to be LinearLayouts, or a ClassCastException is
		// thrown here. Each params object is then reused: para by both large frames, para1 by the
		// twelve small ones and para2 by the four now cards, so a later change to one instance
		// resizes its whole group.
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) fl_girl_red.getLayoutParams();
		LinearLayout.LayoutParams para1 = (LinearLayout.LayoutParams) fl_girl_xin1.getLayoutParams();
		LinearLayout.LayoutParams para2 = (LinearLayout.LayoutParams) fl_now1.getLayoutParams();
		Log.d("A", "layout height0: "+para.height);
		Log.d("A", "layout width0: "+para.width);
		// Large frame side is two fifths of width plus 10 dp; at width 975 and density 3 that is
		// 390 + 30 = 420 px.
		para.height=(width*2/5)+dip2px(getActivity(),10);
		para.width=(width*2/5)+dip2px(getActivity(),10);
		// Small frame side is one fifth of width minus 5 dp; at width 975 and density 3, 5 dp
		// rounds to 15 px, giving 195 - 15 = 180 px.
		para1.height=(width*1/5)-dip2px(getActivity(),5);
		para1.width=(width*1/5)-dip2px(getActivity(),5);
		
		//正在玩的织梦按钮
		para2.height=width_now*1/2*178/290;
		para2.width=width_now*1/2;
		fl_girl_red.setLayoutParams(para);
		fl_girl_xin1.setLayoutParams(para1);
		fl_girl_xin2.setLayoutParams(para1);
		fl_girl_xin3.setLayoutParams(para1);
		fl_girl_xin4.setLayoutParams(para1);
		fl_girl_xin5.setLayoutParams(para1);
		fl_girl_xin6.setLayoutParams(para1);
		fl_uncle_red.setLayoutParams(para);
		fl_uncle_xin1.setLayoutParams(para1);
		fl_uncle_xin2.setLayoutParams(para1);
		fl_uncle_xin3.setLayoutParams(para1);
		fl_uncle_xin4.setLayoutParams(para1);
		fl_uncle_xin5.setLayoutParams(para1);
		fl_uncle_xin6.setLayoutParams(para1);
		fl_now1.setLayoutParams(para2);
		fl_now2.setLayoutParams(para2);
		fl_now3.setLayoutParams(para2);
		fl_now4.setLayoutParams(para2);
		Log.d("A", "layout height: "+para.height);
		Log.d("A", "layout width: "+para.width);
		Log.d("A", "layout height1: "+para1.height);
		Log.d("A", "layout width1: "+para1.width);
		Log.e("B", "layout height1: "+para2.height);
		Log.e("B", "layout width1: "+para2.width);	
		// The first small frame of the first group is the only small frame with its own click
		// handler, and it just shows a toast.
		img_girl_xin1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "点击", Toast.LENGTH_SHORT).show();
			}
		});
		
		img_girl_more = (LinearLayout)layout.findViewById(R.id.img_girl_more);
		img_uncle_more = (LinearLayout)layout.findViewById(R.id.img_uncle_more);
		// Both buttons get a MyClickListener, which picks the list to open by view id.
		img_girl_more.setOnClickListener(new MyClickListener());
		img_uncle_more.setOnClickListener(new MyClickListener());
		
		// initAnim must run first, because setListener attaches listeners to the Animation objects
		// it creates.
		initAnim();
		setListener();
		System.out.println("11111111111");
		getData();//得到信息
	}
	/**
	 * One client reused for every request from this fragment.
	 */
	AsyncHttpClient client =new AsyncHttpClient();
	/**
	 * Set true when a request starts and false only after onSuccess has parsed the body; onFinish
	 * reads it to tell a response from a network failure.
	 */
	private boolean flag=true;
	/**
	 * Raw response body handed from onSuccess to getJSON, which reads this field rather than
	 * taking a parameter.
	 */
	private String result="";
	/**
	 * Issues one GET and reports through handler: first the parse outcome from getJSON (0 or 400),
	 * then from onFinish either 10 when no success arrived or 20 after a success that did not
	 * queue 400.
	 */
	private void getData() {
		System.out.println("http://radio.example/bbdt/?m=index&a=get");
		client.get("http://radio.example/bbdt/?m=index&a=get", new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				System.out.println("111111111");
				flag=true;
			}
			public void onSuccess(String timeline) {
				System.out.println(timeline);
				System.out.println("333333333");
				result = timeline;
				System.out.println("result--------"+result);
				getJSON();
				flag=false;
			};
			public void onFinish() {
				super.onFinish();
				System.out.println("2222222");
				// onFinish runs after onSuccess. On success the queue therefore holds 0 (from
				// getJSON), then 20, then 1 (posted while 0 is handled). The "成功" toast appears
				// before the placeholder pictures load. After a 400 from getJSON no 20 is sent.
				if(flag){
					handler.sendEmptyMessage(10);
				}else if(!handler.hasMessages(400)){
					handler.sendEmptyMessage(20);
				}
			};
			// Only the base behavior runs here; flag is still true, so onFinish reports message
			// 10.
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}
		});
	}
	/**
	 * 解析json数据
	 */
	private void getJSON() {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// info is only logged, but getString still throws when it is absent, so a body without
			// info is handled as an error.
			System.out.println("-------"+jsonObject.getString("info"));
			if (jsonObject.getString("status").equals("1")) {
				//1 - 返回数据正常， 0- 返回错误
			String data=jsonObject.getString("data");
				JSONObject jObj = new JSONObject(data);
				String now=jObj.getString("now");
				JSONArray jsonArr = new JSONArray(now);
				//如果存放用户信息的列表不为空，则清空
				if (bibi_nows != null) {
					bibi_nows.clear();
					System.out.println("77777777777777777777777777777");
				}
				bibi_nows = new ArrayList<BiBi_Now>();
				// Every field is read with getString, so each entry must carry all fourteen keys;
				// values stay strings, including the counts and the is_talk flag that case 0
				// compares with "1" and "0".
				for (int i = 0; i < jsonArr.length(); i++) {				
					JSONObject jsonObj = (JSONObject) jsonArr.get(i);
						bibi_now = new BiBi_Now();
						bibi_now.setProgramid(jsonObj.getString("programid"));
						bibi_now.setName(jsonObj.getString("name"));
						bibi_now.setType(jsonObj.getString("type"));
						bibi_now.setTypename(jsonObj.getString("typename"));
						bibi_now.setAnchor(jsonObj.getString("anchor"));
						bibi_now.setAnchorname(jsonObj.getString("anchorname"));
						bibi_now.setAnchorpic(jsonObj.getString("anchorpic"));
						bibi_now.setPic(jsonObj.getString("pic"));
						bibi_now.setIs_talk(jsonObj.getString("is_talk"));
						bibi_now.setThe_red(jsonObj.getString("The_red"));
						bibi_now.setThe_blue(jsonObj.getString("The_blue"));
						bibi_now.setTalk_count(jsonObj.getString("talk_count"));
						bibi_now.setTalk_count_red(jsonObj.getString("talk_count_red"));
						bibi_now.setTalk_count_blue(jsonObj.getString("talk_count_blue"));
						bibi_nows.add(bibi_now);
					}
				String Str_banner=jObj.getString("banner");
				JSONArray jsonArr_banner = new JSONArray(Str_banner);
				if (banners != null) {
					banners.clear();
				}
				banners = new ArrayList<Banner>();
				// Only programid, name and pic are read from each banner entry, and all three are
				// required.
				for (int i = 0; i < jsonArr_banner.length(); i++) {				
					JSONObject jsonObj = (JSONObject) jsonArr_banner.get(i);
						banner = new Banner();
						banner.setProgramid(jsonObj.getString("programid"));
						banner.setName(jsonObj.getString("name"));
						banner.setPic(jsonObj.getString("pic"));
						banners.add(banner);
					}
				// Message 0 is sent only after both the now list and the banner list are fully
				// built, and only with four now items. Case 0 reads both.
				handler.sendEmptyMessage(bibi_nows.size() < 4 ? 400 : 0);
			}else {
				handler.sendEmptyMessage(400);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Uses the same code as a non-1 status, so case 400 covers both server-side errors and
			// unparsable bodies.
			handler.sendEmptyMessage(400);
		}
	}
	/**
	 * Schedules a runnable that advances the pager one page every AUTO_SCROOL ms. It reposts
	 * itself whether or not it moved, so a drag only skips a tick rather than ending the loop;
	 * onStop ends it by removing mRun.
	 */
	private void autoScrollBanner() {
		mRun = new Runnable() {
			@Override
			public void run() {
				if (!mIsDragging) {
					int currentItem = mViewPager.getCurrentItem();
					// Reaching the last page this way takes 50000 ticks from the start page, about
					// 55 hours at 4 s each.
					mViewPager.setCurrentItem(++currentItem);
				}
				mHandler.postDelayed(this, AUTO_SCROOL);
			}
		};
		mHandler.postDelayed(mRun, AUTO_SCROOL);
	}

	/**
	 * Keeps mIsDragging in step with the pager and moves the highlighted dot as pages change.
	 */
	class PageChangeListenerImpl implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Idle and settling both clear the flag, so auto-scroll resumes once the finger lifts.
			if (ViewPager.SCROLL_STATE_DRAGGING == arg0) {
				mIsDragging = true;
			} else {
				mIsDragging = false;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Maps the virtual page to a banner index with position % banners.size(); with four
		 * banners, page 50001 highlights dot 1. Relies on mPoint holding one child per banner, as
		 * initDots builds it.
		 */
		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < banners.size(); i++) {
				ImageView imageView = (ImageView) mPoint.getChildAt(i);
				if (position % banners.size() == i) {
					imageView.setImageResource(R.drawable.dian1);
				} else {
					imageView.setImageResource(R.drawable.dian);
				}
			}
		}
	}
	/**
	 * Adds one dot per banner to the indicator row, with 6 px margins on each side and dot 0 drawn
	 * as selected; called from case 0 once banners is filled.
	 */
	private void initDots(View layout) {
		mPoint = (LinearLayout) layout.findViewById(R.id.linearLayout1);
		for (int i = 0; i < banners.size(); i++) {
			ImageView point = new ImageView(getActivity());
			LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			pointParams.setMargins(6, 6, 6, 6);
			if (i==0) {
				point.setImageResource(R.drawable.dian1);
			}else point.setImageResource(R.drawable.dian);
			mPoint.addView(point, i, pointParams);
			
		}
	}
	/**
	 * Receives the codes sent by getData and getJSON on the main thread: 0 fills the now cards and
	 * banner, 1 loads the picture frames, 10 and 20 show network-error and success toasts, and 400
	 * shows an error toast and resets the picture frames.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		
		public void handleMessage(Message msg) {
			// Drops messages that arrive after the fragment has left its activity, since the
			// toasts below take getActivity() as their context.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// Points the fourteen picture frames of both groups at one fixed image address; only
			// case 0 queues this message, so it runs after the now cards are filled.
			case 1:
				setImageView("http://image.baidu.com/i?ct=503316480&z=0&tn=baiduimagedetail&ipn=d&word=%E4%B9%9D%E5%B0%BE%E5%A6%96%E7%8B%90&step_word=&pn=1&spn=0&di=65684584680&pi=&rn=1&is=&istype=2&ie=utf-8&oe=utf-8&in=19854&cl=2&lm=-1&st=-1&cs=967451998%2C3244532539&os=3591899326%2C3186998599&adpicid=0&ln=1000&fr=&fmq=1428470989366_R&ic=0&s=&se=1&sme=0&tab=&width=&height=&face=0&ist=&jit=&cg=&bdtype=0&objurl=http%3A%2F%2Fimg3.91.com%2Fuploads%2Fallimg%2F140126%2F57-140126103G3.jpg&fromurl=ippr_z2C%24qAzdH3FAzdH3F2w4j_z%26e3Bl8_z%26e3Bv54AzdH3Fztx7gAzdH3F275gjtAzdH3Fd8mcacdd_z%26e3Bip4s", 
						img_girl_red);
				
				setImageView("http://image.baidu.com/i?ct=503316480&z=0&tn=baiduimagedetail&ipn=d&word=%E4%B9%9D%E5%B0%BE%E5%A6%96%E7%8B%90&step_word=&pn=1&spn=0&di=65684584680&pi=&rn=1&is=&istype=2&ie=utf-8&oe=utf-8&in=19854&cl=2&lm=-1&st=-1&cs=967451998%2C3244532539&os=3591899326%2C3186998599&adpicid=0&ln=1000&fr=&fmq=1428470989366_R&ic=0&s=&se=1&sme=0&tab=&width=&height=&face=0&ist=&jit=&cg=&bdtype=0&objurl=http%3A%2F%2Fimg3.91.com%2Fuploads%2Fallimg%2F140126%2F57-140126103G3.jpg&fromurl=ippr_z2C%24qAzdH3FAzdH3F2w4j_z%26e3Bl8_z%26e3Bv54AzdH3Fztx7gAzdH3F275gjtAzdH3Fd8mcacdd_z%26e3Bip4s", 
						img_girl_xin1);
				
				setImageView("http://image.baidu.com/i?ct=503316480&z=0&tn=baiduimagedetail&ipn=d&word=%E4%B9%9D%E5%B0%BE%E5%A6%96%E7%8B%90&step_word=&pn=1&spn=0&di=65684584680&pi=&rn=1&is=&istype=2&ie=utf-8&oe=utf-8&in=19854&cl=2&lm=-1&st=-1&cs=967451998%2C3244532539&os=3591899326%2C3186998599&adpicid=0&ln=1000&fr=&fmq=1428470989366_R&ic=0&s=&se=1&sme=0&tab=&width=&height=&face=0&ist=&jit=&cg=&bdtype=0&objurl=http%3A%2F%2Fimg3.91.com%2Fuploads%2Fallimg%2F140126%2F57-140126103G3.jpg&fromurl=ippr_z2C%24qAzdH3FAzdH3F2w4j_z%26e3Bl8_z%26e3Bv54AzdH3Fztx7gAzdH3F275gjtAzdH3Fd8mcacdd_z%26e3Bip4s", 
						img_girl_xin2);
				
				setImageView("http://image.baidu.com/i?ct=503316480&z=0&tn=baiduimagedetail&ipn=d&word=%E4%B9%9D%E5%B0%BE%E5%A6%96%E7%8B%90&step_word=&pn=1&spn=0&di=65684584680&pi=&rn=1&is=&istype=2&ie=utf-8&oe=utf-8&in=19854&cl=2&lm=-1&st=-1&cs=967451998%2C3244532539&os=3591899326%2C3186998599&adpicid=0&ln=1000&fr=&fmq=1428470989366_R&ic=0&s=&se=1&sme=0&tab=&width=&height=&face=0&ist=&jit=&cg=&bdtype=0&objurl=http%3A%2F%2Fimg3.91.com%2Fuploads%2Fallimg%2F140126%2F57-140126103G3.jpg&fromurl=ippr_z2C%24qAzdH3FAzdH3F2w4j_z%26e3Bl8_z%26e3Bv54AzdH3Fztx7gAzdH3F275gjtAzdH3Fd8mcacdd_z%26e3Bip4s", 
						img_girl_xin3);
				
				setImageView("http://image.baidu.com/i?ct=503316480&z=0&tn=baiduimagedetail&ipn=d&word=%E4%B9%9D%E5%B0%BE%E5%A6%96%E7%8B%90&step_word=&pn=1&spn=0&di=65684584680&pi=&rn=1&is=&istype=2&ie=utf-8&oe=utf-8&in=19854&cl=2&lm=-1&st=-1&cs=967451998%2C3244532539&os=3591899326%2C3186998599&adpicid=0&ln=1000&fr=&fmq=1428470989366_R&ic=0&s=&se=1&sme=0&tab=&width=&height=&face=0&ist=&jit=&cg=&bdtype=0&objurl=http%3A%2F%2Fimg3.91.com%2Fuploads%2Fallimg%2F140126%2F57-140126103G3.jpg&fromurl=ippr_z2C%24qAzdH3FAzdH3F2w4j_z%26e3Bl8_z%26e3Bv54AzdH3Fztx7gAzdH3F275gjtAzdH3Fd8mcacdd_z%26e3Bip4s", 
						img_girl_xin4);
				
				setImageView("http://image.baidu.com/i?ct=503316480&z=0&tn=baiduimagedetail&ipn=d&word=%E4%B9%9D%E5%B0%BE%E5%A6%96%E7%8B%90&step_word=&pn=1&spn=0&di=65684584680&pi=&rn=1&is=&istype=2&ie=utf-8&oe=utf-8&in=19854&cl=2&lm=-1&st=-1&cs=967451998%2C3244532539&os=3591899326%2C3186998599&adpicid=0&ln=1000&fr=&fmq=1428470989366_R&ic=0&s=&se=1&sme=0&tab=&width=&height=&face=0&ist=&jit=&cg=&bdtype=0&objurl=http%3A%2F%2Fimg3.91.com%2Fuploads%2Fallimg%2F140126%2F57-140126103G3.jpg&fromurl=ippr_z2C%24qAzdH3FAzdH3F2w4j_z%26e3Bl8_z%26e3Bv54AzdH3Fztx7gAzdH3F275gjtAzdH3Fd8mcacdd_z%26e3Bip4s", 
						img_girl_xin5);
				
				setImageView("http://image.baidu.com/i?ct=503316480&z=0&tn=baiduimagedetail&ipn=d&word=%E4%B9%9D%E5%B0%BE%E5%A6%96%E7%8B%90&step_word=&pn=1&spn=0&di=65684584680&pi=&rn=1&is=&istype=2&ie=utf-8&oe=utf-8&in=19854&cl=2&lm=-1&st=-1&cs=967451998%2C3244532539&os=3591899326%2C3186998599&adpicid=0&ln=1000&fr=&fmq=1428470989366_R&ic=0&s=&se=1&sme=0&tab=&width=&height=&face=0&ist=&jit=&cg=&bdtype=0&objurl=http%3A%2F%2Fimg3.91.com%2Fuploads%2Fallimg%2F140126%2F57-140126103G3.jpg&fromurl=ippr_z2C%24qAzdH3FAzdH3F2w4j_z%26e3Bl8_z%26e3Bv54AzdH3Fztx7gAzdH3F275gjtAzdH3Fd8mcacdd_z%26e3Bip4s", 
						img_girl_xin6);
				
				setImageView("http://image.baidu.com/i?ct=503316480&z=0&tn=baiduimagedetail&ipn=d&word=%E4%B9%9D%E5%B0%BE%E5%A6%96%E7%8B%90&step_word=&pn=1&spn=0&di=65684584680&pi=&rn=1&is=&istype=2&ie=utf-8&oe=utf-8&in=19854&cl=2&lm=-1&st=-1&cs=967451998%2C3244532539&os=3591899326%2C3186998599&adpicid=0&ln=1000&fr=&fmq=1428470989366_R&ic=0&s=&se=1&sme=0&tab=&width=&height=&face=0&ist=&jit=&cg=&bdtype=0&objurl=http%3A%2F%2Fimg3.91.com%2Fuploads%2Fallimg%2F140126%2F57-140126103G3.jpg&fromurl=ippr_z2C%24qAzdH3FAzdH3F2w4j_z%26e3Bl8_z%26e3Bv54AzdH3Fztx7gAzdH3F275gjtAzdH3Fd8mcacdd_z%26e3Bip4s", 
						img_uncle_red);
				
				setImageView("http://image.baidu.com/i?ct=503316480&z=0&tn=baiduimagedetail&ipn=d&word=%E4%B9%9D%E5%B0%BE%E5%A6%96%E7%8B%90&step_word=&pn=1&spn=0&di=65684584680&pi=&rn=1&is=&istype=2&ie=utf-8&oe=utf-8&in=19854&cl=2&lm=-1&st=-1&cs=967451998%2C3244532539&os=3591899326%2C3186998599&adpicid=0&ln=1000&fr=&fmq=1428470989366_R&ic=0&s=&se=1&sme=0&tab=&width=&height=&face=0&ist=&jit=&cg=&bdtype=0&objurl=http%3A%2F%2Fimg3.91.com%2Fuploads%2Fallimg%2F140126%2F57-140126103G3.jpg&fromurl=ippr_z2C%24qAzdH3FAzdH3F2w4j_z%26e3Bl8_z%26e3Bv54AzdH3Fztx7gAzdH3F275gjtAzdH3Fd8mcacdd_z%26e3Bip4s", 
						img_uncle_xin1);
				
				setImageView("http://image.baidu.com/i?ct=503316480&z=0&tn=baiduimagedetail&ipn=d&word=%E4%B9%9D%E5%B0%BE%E5%A6%96%E7%8B%90&step_word=&pn=1&spn=0&di=65684584680&pi=&rn=1&is=&istype=2&ie=utf-8&oe=utf-8&in=19854&cl=2&lm=-1&st=-1&cs=967451998%2C3244532539&os=3591899326%2C3186998599&adpicid=0&ln=1000&fr=&fmq=1428470989366_R&ic=0&s=&se=1&sme=0&tab=&width=&height=&face=0&ist=&jit=&cg=&bdtype=0&objurl=http%3A%2F%2Fimg3.91.com%2Fuploads%2Fallimg%2F140126%2F57-140126103G3.jpg&fromurl=ippr_z2C%24qAzdH3FAzdH3F2w4j_z%26e3Bl8_z%26e3Bv54AzdH3Fztx7gAzdH3F275gjtAzdH3Fd8mcacdd_z%26e3Bip4s", 
						img_uncle_xin2);
				
				setImageView("http://image.baidu.com/i?ct=503316480&z=0&tn=baiduimagedetail&ipn=d&word=%E4%B9%9D%E5%B0%BE%E5%A6%96%E7%8B%90&step_word=&pn=1&spn=0&di=65684584680&pi=&rn=1&is=&istype=2&ie=utf-8&oe=utf-8&in=19854&cl=2&lm=-1&st=-1&cs=967451998%2C3244532539&os=3591899326%2C3186998599&adpicid=0&ln=1000&fr=&fmq=1428470989366_R&ic=0&s=&se=1&sme=0&tab=&width=&height=&face=0&ist=&jit=&cg=&bdtype=0&objurl=http%3A%2F%2Fimg3.91.com%2Fuploads%2Fallimg%2F140126%2F57-140126103G3.jpg&fromurl=ippr_z2C%24qAzdH3FAzdH3F2w4j_z%26e3Bl8_z%26e3Bv54AzdH3Fztx7gAzdH3F275gjtAzdH3Fd8mcacdd_z%26e3Bip4s", 
						img_uncle_xin3);
				
				setImageView("http://image.baidu.com/i?ct=503316480&z=0&tn=baiduimagedetail&ipn=d&word=%E4%B9%9D%E5%B0%BE%E5%A6%96%E7%8B%90&step_word=&pn=1&spn=0&di=65684584680&pi=&rn=1&is=&istype=2&ie=utf-8&oe=utf-8&in=19854&cl=2&lm=-1&st=-1&cs=967451998%2C3244532539&os=3591899326%2C3186998599&adpicid=0&ln=1000&fr=&fmq=1428470989366_R&ic=0&s=&se=1&sme=0&tab=&width=&height=&face=0&ist=&jit=&cg=&bdtype=0&objurl=http%3A%2F%2Fimg3.91.com%2Fuploads%2Fallimg%2F140126%2F57-140126103G3.jpg&fromurl=ippr_z2C%24qAzdH3FAzdH3F2w4j_z%26e3Bl8_z%26e3Bv54AzdH3Fztx7gAzdH3F275gjtAzdH3Fd8mcacdd_z%26e3Bip4s", 
						img_uncle_xin4);
				
				setImageView("http://image.baidu.com/i?ct=503316480&z=0&tn=baiduimagedetail&ipn=d&word=%E4%B9%9D%E5%B0%BE%E5%A6%96%E7%8B%90&step_word=&pn=1&spn=0&di=65684584680&pi=&rn=1&is=&istype=2&ie=utf-8&oe=utf-8&in=19854&cl=2&lm=-1&st=-1&cs=967451998%2C3244532539&os=3591899326%2C3186998599&adpicid=0&ln=1000&fr=&fmq=1428470989366_R&ic=0&s=&se=1&sme=0&tab=&width=&height=&face=0&ist=&jit=&cg=&bdtype=0&objurl=http%3A%2F%2Fimg3.91.com%2Fuploads%2Fallimg%2F140126%2F57-140126103G3.jpg&fromurl=ippr_z2C%24qAzdH3FAzdH3F2w4j_z%26e3Bl8_z%26e3Bv54AzdH3Fztx7gAzdH3F275gjtAzdH3Fd8mcacdd_z%26e3Bip4s", 
						img_uncle_xin5);
				
				setImageView("http://image.baidu.com/i?ct=503316480&z=0&tn=baiduimagedetail&ipn=d&word=%E4%B9%9D%E5%B0%BE%E5%A6%96%E7%8B%90&step_word=&pn=1&spn=0&di=65684584680&pi=&rn=1&is=&istype=2&ie=utf-8&oe=utf-8&in=19854&cl=2&lm=-1&st=-1&cs=967451998%2C3244532539&os=3591899326%2C3186998599&adpicid=0&ln=1000&fr=&fmq=1428470989366_R&ic=0&s=&se=1&sme=0&tab=&width=&height=&face=0&ist=&jit=&cg=&bdtype=0&objurl=http%3A%2F%2Fimg3.91.com%2Fuploads%2Fallimg%2F140126%2F57-140126103G3.jpg&fromurl=ippr_z2C%24qAzdH3FAzdH3F2w4j_z%26e3Bl8_z%26e3Bv54AzdH3Fztx7gAzdH3F275gjtAzdH3Fd8mcacdd_z%26e3Bip4s", 
						img_uncle_xin6);
				break;
			// Card slot n (views suffixed n, none for slot 0) shows entry n: avatar and background
			// from anchorpic and pic appended to the server base address, then anchor name, talk
			// count, program name and the red and blue values.
			case 0:
				setImageView("http://radio.example/bbdt/"+bibi_nows.get(0).getAnchorpic(), 
						img_touxiang);
				setImageView("http://radio.example/bbdt/"+bibi_nows.get(1).getAnchorpic(), 
						img_touxiang1);
				setImageView("http://radio.example/bbdt/"+bibi_nows.get(2).getAnchorpic(), 
						img_touxiang2);
				setImageView("http://radio.example/bbdt/"+bibi_nows.get(3).getAnchorpic(), 
						img_touxiang3);
				setImageView("http://radio.example/bbdt/"+bibi_nows.get(0).getPic(), 
						img_bg);
				setImageView("http://radio.example/bbdt/"+bibi_nows.get(1).getPic(), 
						img_bg1);
				setImageView("http://radio.example/bbdt/"+bibi_nows.get(2).getPic(), 
						img_bg2);
				setImageView("http://radio.example/bbdt/"+bibi_nows.get(3).getPic(), 
						img_bg3);
				
				txt_username.setText(bibi_nows.get(0).getAnchorname());
				txt_username1.setText(bibi_nows.get(1).getAnchorname());
				txt_username2.setText(bibi_nows.get(2).getAnchorname());
				txt_username3.setText(bibi_nows.get(3).getAnchorname());
				txt_user_count.setText(bibi_nows.get(0).getTalk_count());
				txt_user_count1.setText(bibi_nows.get(1).getTalk_count());
				txt_user_count2.setText(bibi_nows.get(2).getTalk_count());
				txt_user_count3.setText(bibi_nows.get(3).getTalk_count());
				txt_program_name.setText(bibi_nows.get(0).getName());
				txt_program_name1.setText(bibi_nows.get(1).getName());
				txt_program_name2.setText(bibi_nows.get(2).getName());
				txt_program_name3.setText(bibi_nows.get(3).getName());
				txt_red.setText(bibi_nows.get(0).getThe_red());
				txt_red1.setText(bibi_nows.get(1).getThe_red());
				txt_red2.setText(bibi_nows.get(2).getThe_red());
				txt_red3.setText(bibi_nows.get(3).getThe_red());
				txt_blue.setText(bibi_nows.get(0).getThe_blue());
				txt_blue1.setText(bibi_nows.get(1).getThe_blue());
				txt_blue2.setText(bibi_nows.get(2).getThe_blue());
				txt_blue3.setText(bibi_nows.get(3).getThe_blue());
				// Only "1" and "0" change visibility; any other is_talk value leaves the talk row
				// as the layout or an earlier update set it.
				if (bibi_nows.get(0).getIs_talk().equals("1")) {
					ll_talk.setVisibility(View.VISIBLE);
				}else if (bibi_nows.get(0).getIs_talk().equals("0")) {
					ll_talk.setVisibility(View.GONE);
				}
				if (bibi_nows.get(1).getIs_talk().equals("1")) {
					ll_talk1.setVisibility(View.VISIBLE);
				}else if (bibi_nows.get(1).getIs_talk().equals("0")) {
					ll_talk1.setVisibility(View.GONE);
				}
				if (bibi_nows.get(2).getIs_talk().equals("1")) {
					ll_talk2.setVisibility(View.VISIBLE);
				}else if (bibi_nows.get(2).getIs_talk().equals("0")) {
					ll_talk2.setVisibility(View.GONE);
				}
				if (bibi_nows.get(3).getIs_talk().equals("1")) {
					ll_talk3.setVisibility(View.VISIBLE);
				}else if (bibi_nows.get(3).getIs_talk().equals("0")) {
					ll_talk3.setVisibility(View.GONE);
				}
	            // initDots assigns mPoint, which onPageSelected reads, so it runs before the
	            // adapter is installed.
	            initDots(layout);
				// The banner pages are child fragments of this fragment, so they are managed by
				// its child FragmentManager rather than the activity's.
				FragmentManager fm = getChildFragmentManager();
				BannerAdapter bannerAdapter = new BannerAdapter(fm, banners);
				mViewPager.setAdapter(bannerAdapter);
				// Starting at page 50000 leaves 50000 pages on each side; the banner shown is
				// 50000 % banners.size(), for example 0 with four or five banners and 2 with
				// three.
				mViewPager.setCurrentItem(50000);
				handler.sendEmptyMessage(1);
				break;
			case 10:
				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case 20:
				Toast.makeText(getActivity(), "成功", Toast.LENGTH_SHORT).show();
				break;
			// Reached on a non-1 status or any parse error; it leaves the now cards unchanged and
			// loads the same fourteen frames as case 1, but from empty addresses instead of the
			// fixed image.
			case 400:
				Toast.makeText(getActivity(), "请求连接错误", Toast.LENGTH_SHORT).show();
				setImageView("", 
						img_girl_red);
				
				setImageView("", 
						img_girl_xin1);
				
				setImageView("", 
						img_girl_xin2);
				
				setImageView("", 
						img_girl_xin3);
				
				setImageView("", 
						img_girl_xin4);
				
				setImageView("", 
						img_girl_xin5);
				
				setImageView("", 
						img_girl_xin6);
				
				setImageView("", 
						img_uncle_red);
				
				setImageView("", 
						img_uncle_xin1);
				
				setImageView("", 
						img_uncle_xin2);
				
				setImageView("", 
						img_uncle_xin3);
				
				setImageView("", 
						img_uncle_xin4);
				
				setImageView("", 
						img_uncle_xin5);
				
				setImageView("", 
						img_uncle_xin6);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Universal Image Loader's shared singleton, which must be initialized with a configuration
	 * before displayImage is first called here.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Starts an asynchronous load of url into img with the shared options; the loading and
	 * progress listeners have empty bodies, so the result shows only through the view itself.
	 */
	private void setImageView(String url, ImageView img) {	
		imageLoader.displayImage(url, img, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {

					}
				});
	}
	/**
	 * Presents the banner list as BANNER_COUNT pages by wrapping position modulo the list size;
	 * the list must be non-empty, since getItem divides by its size.
	 */
	class BannerAdapter extends FragmentPagerAdapter {
		private Context context;
		private List<Banner> banners;

		public BannerAdapter(FragmentManager fm, List<Banner> banners) {
			super(fm);
			this.banners = banners;
		}

		@Override
		public Fragment getItem(int position) {
			// Each call builds a new ImageFragment; with four banners, page 50006 shows banner 2.
			return new ImageFragment(banners.get(position
					% banners.size()));
		}

		@Override
		public int getCount() {
			return BANNER_COUNT;
		}
	}

	/**
	 * Loads the two scale animations and one translate animation, then sets 6000 ms on each scale
	 * animation in code, over whatever duration the resource defines.
	 */
	private void initAnim() {
		mFadeInScale_Enlarge = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_enlarge);
		mFadeInScale_Enlarge.setDuration(6000);
		mFadeInScale_Narrow = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_narrow);
		mFadeInScale_Narrow.setDuration(6000);
		animation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate);
	}

	/**
	 * Chains the scale pair into a loop on the two large pictures: when enlarge ends both views
	 * start narrow, and when narrow ends both start enlarge, so once either is started on them it
	 * keeps alternating. Both views share the same Animation objects, and the translate
	 * animation's listener does nothing.
	 */
	private void setListener() {
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
		mFadeInScale_Enlarge.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				img_girl_red.startAnimation(mFadeInScale_Narrow);	
				img_uncle_red.startAnimation(mFadeInScale_Narrow);	
			}
		});
		
		mFadeInScale_Narrow.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {				
				img_girl_red.startAnimation(mFadeInScale_Enlarge);	
				img_uncle_red.startAnimation(mFadeInScale_Enlarge);	
			}
		});
	}
	/**
	 * Converts dp to pixels with the display density, adding 0.5 before truncation to round to the
	 * nearest pixel; 35 dp at density 2.75 gives 96.25 + 0.5 = 96.75, so 96.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Inverse of dip2px with the same rounding; 420 px at density 3 gives 140 + 0.5 = 140.5, so
	 * 140.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	/**
	 * Opens AnchorList for the group whose more button was tapped, passing cid "1" or "2" and that
	 * group's title; any other view id does nothing.
	 */
	class MyClickListener implements View.OnClickListener{
		Intent intent;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_girl_more:
				 intent = new Intent();
				intent.setClass(getActivity(), AnchorList.class); 
				intent.putExtra("cid", "1");
				intent.putExtra("title", "元气少女");
				startActivity(intent);
				break;
			case R.id.img_uncle_more:
				intent = new Intent();
				intent.setClass(getActivity(), AnchorList.class); 
				intent.putExtra("cid", "2");
				intent.putExtra("title", "温暖大叔");
				startActivity(intent);
				break;

			default:
				break;
			}
		}
		
	}
	/**
	 * Only hides the refresh indicator after 5000 ms; it does not call getData, so the shown data
	 * stays as first loaded.
	 */
	@Override
	public void onRefresh() {
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				//这个方法停止刷新
				mSwipeLayout.setRefreshing(false);
			} 
		}, 5000);
	}	
	/**
	 * Starts auto-scroll each time the fragment becomes started; paired with onStop, which removes
	 * the runnable.
	 */
	@Override
	public void onStart() {
		super.onStart();
		autoScrollBanner();
	}
	@Override
	public void onStop() {
		super.onStop();
		// Removing the pending post stops the runnable from reposting itself while the fragment is
		// not started.
		mHandler.removeCallbacks(mRun);
	}

}
