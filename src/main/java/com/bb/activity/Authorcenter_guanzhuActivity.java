/*
 * Shows a paged list of followed entries for the user id passed in the launching intent as
 * "hostid". Each request packs "prev=…&next=…&uid=…" into Base64, URL-encodes it and sends it as
 * the action parameter of a GET, and the JSON reply's data array is parsed into List_Info objects.
 * The first load and pull-to-refresh replace the list and rebuild the adapter, while stopping the
 * scroll at the bottom advances prev by sum and appends the next page. Network callbacks post
 * numeric codes to the handler, which updates the views, and IsLoading and prev are restored there
 * once a load-more ends.
 */
package com.bb.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Base64;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bb.adapter.Anchorguanzhu;
import com.bb.bbdiantai.R;
import com.bb.model.List_Info;
import com.bb.model.Var;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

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

public class Authorcenter_guanzhuActivity extends ActionBarActivity implements OnRefreshListener {

	
	private TextView txt_back, txt_title;
	private ImageView img_submit;
	private PullToRefreshLayout mPullToRefreshLayout;
	private ListView lv_anchor_list;

	Intent intent;
	View view;
	/**
	 * Replaced in onCreate by the intent extra; if the extra is absent it becomes null and the
	 * query text reads "uid=null" through string concatenation.
	 */
	String hostid="";
	AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * True from onStart until onSuccess finishes parsing; onFinish turns it into code 10 or 20,
	 * and neither is matched in the handler, so both fall to its default branch.
	 */
	private boolean flag = true;
	private List_Info list_Info;
	private List<List_Info> list_Infos;
	private Anchorguanzhu adapter;//主播关注列表（我的关注）
	
    private String param_strBase64="";
    private String result = "";
	//分页
	private int prev = 0;
	/**
	 * Sent unchanged on every request; only prev moves.
	 */
	private int next = 10;
	private int sum = 10;
	/**
	 * "yes" lets a load-more start; set to "no" once the bottom check passes and back to "yes" by
	 * handler codes 1 and 200.
	 */
	private String IsLoading="yes";
	@SuppressLint({ "InlinedApi", "InflateParams", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		intent = getIntent();
		hostid = intent.getStringExtra("hostid");
		super.onCreate(savedInstanceState);
		view = getLayoutInflater().inflate(R.layout.activity_authorcenter_guanzhu, null);
		setContentView(view);
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		View mCustomView = getLayoutInflater().inflate(R.layout.title, null);
		mActionBar.setCustomView(mCustomView);

		txt_back = (TextView) findViewById(R.id.txt_back);
		txt_back.setVisibility(View.VISIBLE);
		txt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("关注列表");
		
		
		img_submit = (ImageView) findViewById(R.id.img_submit);
		img_submit.setVisibility(View.INVISIBLE);
	
	
		lv_anchor_list = (ListView) findViewById(R.id.lv_anchor_list);

	
		lv_anchor_list.setOnScrollListener(new AbsListView.OnScrollListener() {  
            @Override  
            public void onScroll(AbsListView view, int firstVisibleItem,  
                    int visibleItemCount, int totalItemCount) {  
                 
            }  
            @Override  
            public void onScrollStateChanged(AbsListView view, int scrollState) {  
                 
                switch(scrollState)  
                {  
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:  
                        //判断滚动到底部  
                    	if (lv_anchor_list.getLastVisiblePosition() == (lv_anchor_list.getCount() - 1)) {
							
							// Paging stops when the last loaded item's is_over is "1", and nothing
							// is requested before a first page has filled the list.
							if (list_Infos != null && !list_Infos.isEmpty() && !list_Infos.get(list_Infos.size()-1).getIs_over().equals("1")) {
								
								
								if(IsLoading.equals("yes")) {
									// Advanced before the request, so a failed load-more (code
									// 200) must subtract sum again to retry the same offset.
									prev+=sum;
									try{
								        // For example "prev=10&next=10&uid=5" becomes one line of
								        // Base64, and URL encoding then escapes any '+', '/' or
								        // '=' it contains.
								        param_strBase64 = URLEncoder.encode(Base64.encodeToString(("prev="+prev+"&next="+next+"&uid="+hostid).getBytes(),Base64.NO_WRAP),"utf-8");
								        System.out.println("prev="+prev+"&next="+next);
								        System.out.println("param_strBase64-----******"+param_strBase64);
								    }catch(UnsupportedEncodingException e1){
								        e1.printStackTrace();
								    }
									
									loadData();
								}
								IsLoading="no";
							}
						}
                    	
                    if( lv_anchor_list.getFirstVisiblePosition() == 0){
                    	
                       
                    }  
                        break;  
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:  
                         break;  
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:  
                        break;  
                }  
                 
            }  
        });
		
		//Now find the PullToRefreshLayout to setup
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.authorcenter_guanzhu);
		//Now setup the PullToRefreshLayout
		ActionBarPullToRefresh.from(this)
//		       Mark All Children as pullable
		        .allChildrenArePullable()
//		       Set the OnRefreshListener
		        .listener(this)
				.setup(mPullToRefreshLayout);
		
		// Recolours the pull-to-refresh header text background and progress bar to the app's title
		// colours.
		DefaultHeaderTransformer transformer = (DefaultHeaderTransformer) mPullToRefreshLayout.getHeaderTransformer();
		View header = transformer.getHeaderView();
		View time_Header = header.findViewById(R.id.ptr_text);
		time_Header.setBackgroundColor(getResources().getColor(
				R.color.Title_BG));
		transformer.setProgressBarColor(getResources().getColor(
				R.color.Yello_Text));
		
		try{
	        // First page query, with prev still 0.
	        param_strBase64 = URLEncoder.encode(Base64.encodeToString(("prev="+prev+"&next="+next+"&uid="+hostid).getBytes(),Base64.NO_WRAP),"utf-8");
	        System.out.println("param_strBase64-----"+param_strBase64);
	    }catch(UnsupportedEncodingException e1){
	        e1.printStackTrace();
	    }
	    //获取数据
		getData();	
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Var.pausePlay();
	}

	
	private void getData() {

		// Twenty seconds, in milliseconds.
		client.setTimeout(20*1000);
		
	   System.out.println("http://radio-host.example/bbdt/?m=guanzhulist&a=get&action="+param_strBase64);
	   client.get("http://radio-host.example/bbdt/?m=guanzhulist&a=get&action="+param_strBase64, new JsonHttpResponseHandler() {
           
           @Override
           public void onStart() {
               super.onStart();
               flag = true;
           }
           
           @Override
           public void onSuccess(String timeline) {
            	// Shared with getJson and getloadJson, which parse this field rather than a
            	// parameter.
            	result = timeline;
               	getJson();
                flag = false;
           }
           @Override              
           public void onFinish() {
               super.onFinish();
               if (flag) {
           	   handler.sendEmptyMessage(10);
               }else {
           	   handler.sendEmptyMessage(20);
               }
           }
           
           @Override
           public void onFailure(Throwable throwable, String content) {
           	super.onFailure(throwable, content);
           	// Code 400 only stops the refresh spinner; the list keeps its old contents.
           	handler.sendEmptyMessage(400);
           }
           

       });
}
	//解析获取的数据
	private void getJson() {
		try {
			JSONObject jsonObject = new JSONObject(result);
			System.out.println("-------"+jsonObject.getString("info"));
			// Only status "1" counts as success; any other status or a parse error also sends 400.
			if (jsonObject.getString("status").equals("1")) {
				
				String data = jsonObject.getString("data");
				JSONArray jsonArr = new JSONArray(data);
				// The old list is emptied before being replaced, so the adapter built on it shows
				// no rows until code 0 installs a new adapter.
				if (list_Infos!=null) {
					list_Infos.clear();
				}
				list_Infos = new ArrayList<List_Info>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArr.get(i);
					list_Info = new List_Info();
					list_Info.setUserid(jsonObj.getString("userid"));
					list_Info.setNickname(jsonObj.getString("nickname"));
					list_Info.setUserpic(jsonObj.getString("userpic"));
					list_Info.setVoice(jsonObj.getString("voice"));
					list_Info.setVoicetime(jsonObj.getString("voicetime"));
					list_Info.setCatname(jsonObj.getString("catname"));
					list_Info.setCatid(jsonObj.getString("catid"));
					list_Info.setIs_over(jsonObj.getString("is_over"));
					list_Info.setGzcount(jsonObj.getString("gzcount"));
					list_Infos.add(list_Info);
				}
				handler.sendEmptyMessage(0);
			}else {
				handler.sendEmptyMessage(400);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(400);
		}
	}
	//解析加载更多的数据
		private void getloadJson() {
			try {
				JSONObject jsonObject = new JSONObject(result);
				System.out.println("-------"+jsonObject.getString("info"));
				if (jsonObject.getString("status").equals("1")) {
					
					String data = jsonObject.getString("data");
					JSONArray jsonArr = new JSONArray(data);
					
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject jsonObj = (JSONObject) jsonArr.get(i);
						list_Info = new List_Info();
						list_Info.setUserid(jsonObj.getString("userid"));
						list_Info.setNickname(jsonObj.getString("nickname"));
						list_Info.setUserpic(jsonObj.getString("userpic"));
						list_Info.setVoice(jsonObj.getString("voice"));
						list_Info.setVoicetime(jsonObj.getString("voicetime"));
						list_Info.setCatname(jsonObj.getString("catname"));
						list_Info.setCatid(jsonObj.getString("catid"));
						list_Info.setIs_over(jsonObj.getString("is_over"));
						list_Info.setGzcount(jsonObj.getString("gzcount"));
						// Appends to the list already shown, so the existing adapter only needs
						// notifyDataSetChanged.
						list_Infos.add(list_Info);
					}
					handler.sendEmptyMessage(1);
				}else {
					// Code 200 undoes the prev step taken before the request.
					handler.sendEmptyMessage(200);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(200);
			}
		}
		/**
		 * Created as a field, so it handles messages on the thread that constructs the activity,
		 * where the list views may be touched.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					mPullToRefreshLayout.setRefreshComplete();
					// A fresh adapter is built each time a full list arrives, on first load and on
					// every refresh.
					adapter = new Anchorguanzhu(Authorcenter_guanzhuActivity.this, list_Infos);
					lv_anchor_list.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					break;
				case 1:
					IsLoading="yes";
					adapter.notifyDataSetChanged();
					break;
				case 200:
					IsLoading="yes";
					// For example prev 20 drops back to 10, so the next scroll to the bottom asks
					// for the same page again.
					prev-=sum;
					break;
				case 400:
					mPullToRefreshLayout.setRefreshComplete();
					break;
				default:
					break;
				}
			}

		};
		
	//刷新，重新加载数据	
	@Override
	public void onRefreshStarted(View view) {
		// Refresh starts from the first page again; the query text is fixed to prev=0 and next=10
		// instead of using the fields.
		prev = 0;
		try{
	        param_strBase64 = URLEncoder.encode(Base64.encodeToString(("prev=0&next=10&uid="+hostid).getBytes(),Base64.NO_WRAP),"utf-8");
	        System.out.println("param_strBase64-----"+param_strBase64);
	    }catch(UnsupportedEncodingException e1){
	        e1.printStackTrace();
	    }
	    //获取数据
		getData();	
	}
	
	//加载更多的数据
	private void loadData() {

		client.setTimeout(20*1000);
		
	   System.out.println("http://radio-host.example/bbdt/?m=guanzhulist&a=get&action="+param_strBase64);
	   // Same request as getData, but the reply is appended by getloadJson and a failure sends 200
	   // to roll prev back.
	   client.get("http://radio-host.example/bbdt/?m=guanzhulist&a=get&action="+param_strBase64, new JsonHttpResponseHandler() {
           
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
               }else {
           	   handler.sendEmptyMessage(20);
               }
           }
          
           @Override
           public void onFailure(Throwable throwable, String content) {
           	super.onFailure(throwable, content);
           	handler.sendEmptyMessage(200);
           }
          
       });
}
}
