/*
 * Lists the current user's released topics, fetched page by page from a remote endpoint and shown
 * in a pull-to-refresh list. onCreateView reads the user from stored values, builds the first
 * page's query and calls getData. A pull calls onRefreshStarted, which reloads from offset 0, and
 * stopping a scroll on the last row calls loadData for the next page. Both requests send the query
 * Base64- and URL-encoded in the action parameter, parse the JSON reply and post a code to
 * handler1. The handler then replaces or refreshes the adapter, toggles the empty view and
 * restores the paging state that prev, sum and IsLoading share.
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

public class HasReleasedTopics extends Fragment implements
    OnRefreshListener {
  AsyncHttpClient client = new AsyncHttpClient();
  View layout;
  private MyTopic myTopic;
  private User user;
  private TokenUtil tokenUtil;
  private RelativeLayout rl_nodata;

  /**
   * Set true when a request starts and false once its success callback has parsed the body;
   * onFinish uses it to choose message 10 or 20.
   */
  private boolean flag = true;
  /**
   * Raw response text passed from the success callbacks to getJson or getloadJson.
   */
  private String result = "";

  /**
   * Replaced by a new list on each full load and appended to on each load-more; the adapter wraps
   * it, so appended rows appear after notifyDataSetChanged.
   */
  private List<MyTopic> myTopics;// 数据源

  private TopicsAdapter adapter;
  private ListView lv_topics;

  /**
   * Paging state: prev is the offset sent to the server, next the page size, sum the step per
   * load-more. With the defaults the first request asks for prev=0&next=10, the first load-more
   * for prev=10, the second for prev=20.
   */
  private int prev = 0;
  private int next = 10;
  private int sum = 10;
  private String param_strBase64 = "";
  /**
   * Load-more gate: "yes" lets a scroll start a request, the listener then sets "no", and handler
   * cases 1 and 200 set it back to "yes" when that request ends, so only one load-more runs at a
   * time.
   */
  private String IsLoading = "yes";
  private String str1 = "";
  /**
   * 下拉刷新控件
   */
  private PullToRefreshLayout mPullToRefreshLayout;

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    layout = inflater.inflate(R.layout.audit, container, false);

    tokenUtil = new TokenUtil(getActivity());
    try {
      // The query builders below read user.userid, so they depend on this deserialization
      // succeeding.
      this.user = SerializeOrDeSerialization.deSerialization(tokenUtil.getValues("userid", ""));
    } catch (Exception e) {
      e.printStackTrace();
    }

    /** 下拉刷新显示模块 */
    // Now find the PullToRefreshLayout to setup
    mPullToRefreshLayout = (PullToRefreshLayout) layout.findViewById(R.id.ptr_layout);
    // Now setup the PullToRefreshLayout
    ActionBarPullToRefresh.from(getActivity())
        .allChildrenArePullable()
        // 这里是下拉监听器，即当前fragment
        .listener(this)
        // 完成设置
        .setup(mPullToRefreshLayout);
    DefaultHeaderTransformer mTransformer =
        (DefaultHeaderTransformer) mPullToRefreshLayout.getHeaderTransformer();
    /** 刷新时的Header背景颜色 */
    mTransformer.getHeaderView()
        .findViewById(R.id.ptr_text)
        .setBackgroundColor(getResources().getColor(R.color.Title_BG));
    mTransformer.setProgressBarColor(getResources().getColor(R.color.Yello_Text));

    /**列表为空提示 */
    rl_nodata = (RelativeLayout) layout.findViewById(R.id.rl_nodata);

    lv_topics = (ListView) layout.findViewById(R.id.lv_topics);
    lv_topics.setOnScrollListener(new AbsListView.OnScrollListener() {

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
          case SCROLL_STATE_IDLE:
            // Load-more runs only when scrolling stops with the last row visible, myTopics holds at
            // least one item and the last loaded topic's over is not "1".
            if (lv_topics.getLastVisiblePosition() == (lv_topics.getCount() - 1)
                && myTopics != null && !myTopics.isEmpty()
                && !myTopics.get(myTopics.size() - 1).getOver().equals("1")) {
              // 已经达到最后一个条目
              if (IsLoading.equals("yes")) {
                // The offset moves forward before the query is built; if the request fails,
                // handler case 200 moves it back.
                prev = prev + sum;
                try {
                  String param = "prev=" + prev + "&next=" + next + "&anchorid=" + user.userid
                      + "&status=" + "1";
                  // Base64 without line wrapping, then URL-encoded because Base64 output can
                  // contain '+', '/' and '='.
                  param_strBase64 =
                      URLEncoder.encode(Base64.encodeToString(param.getBytes(), Base64.NO_WRAP),
                          "utf-8");
                  System.out.println("param_strBase64-----******" + param_strBase64);
                } catch (UnsupportedEncodingException e) {
                  e.printStackTrace();
                }
                loadData();
              }
              // Set even when a load was already running, so further idle events at the bottom do
              // nothing until the handler resets the gate.
              IsLoading = "no";
            }
            int first = lv_topics.getFirstVisiblePosition();
            break;
        }
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {

      }
    });

    try {
      System.out.println("1111111111111");
      // The first page uses the initial values, prev 0 and next 10.
      String param = "prev=" + prev + "&next=" + next + "&anchorid=" + user.userid + "&status="+ "1";
      param_strBase64 =
          URLEncoder.encode(Base64.encodeToString(param.getBytes(), Base64.NO_WRAP), "utf-8");
      System.out.println("param_strBase641-----" + param_strBase64);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    /**发送请求 */
    getData();

    return layout;
  }

  /**
   * 获取数据
   */
  private void getData() {
    // The 20-second timeout is applied to the shared client before each request.
    client.setTimeout(20000);
    System.out.println("http://radio.example/bbdt/?m=anchorprogram&a=get&action=" + param_strBase64);
    client.get("http://radio.example/bbdt/?m=anchorprogram&a=get&action=" + param_strBase64,
        new JsonHttpResponseHandler() {
          @Override
          public void onStart() {
            super.onStart();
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
            if (flag) {
              handler1.sendEmptyMessage(10);
            } else {
              handler1.sendEmptyMessage(20);
            }
          }

          @Override
          public void onFailure(Throwable throwable, String content) {
            super.onFailure(throwable, content);
            // Code 400 stops the refresh indicator and shows the no-data view.
            handler1.sendEmptyMessage(400);
          }
        });
  }

  /**
   * 加载更多数据
   */
  private void loadData() {
    // Same request as getData, but the body goes to getloadJson, which appends instead of
    // replacing, and a failure posts 200 so the offset is rolled back instead of the empty view
    // being shown.
    client.setTimeout(20000);
    System.out.println("http://radio.example/bbdt/?m=anchorprogram&a=get&action=" + param_strBase64);
    client.get("http://radio.example/bbdt/?m=anchorprogram&a=get&action=" + param_strBase64,
        new JsonHttpResponseHandler() {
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
              handler1.sendEmptyMessage(10);
            } else {
              handler1.sendEmptyMessage(20);
            }
          }

          @Override
          public void onFailure(Throwable throwable, String content) {
            super.onFailure(throwable, content);
            handler1.sendEmptyMessage(200);
          }
        });
  }

  /**
   * Every code arrives from the request callbacks or the JSON parsers. Case 0 checks getActivity
   * because the fragment may be detached by the time a reply arrives.
   */
  Handler handler1 = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          mPullToRefreshLayout.setRefreshComplete();
          if (getActivity() == null) {
            break;
          }
          // A new adapter over the freshly built list replaces the previous one.
          adapter = new TopicsAdapter(getActivity(), myTopics);
          lv_topics.setAdapter(adapter);
          adapter.notifyDataSetChanged();
          rl_nodata.setVisibility(View.GONE);
          break;
        case 1:
          // Load-more succeeded: rows were appended to the list the adapter already holds, so a
          // notify is enough.
          IsLoading = "yes";
          adapter.notifyDataSetChanged();
          rl_nodata.setVisibility(View.GONE);
          break;
        case 10:
          break;
        case 20:
          break;
        case 200:
          IsLoading = "yes";
          // Load-more failed or returned a status other than "1": the offset step is undone so the
          // next scroll asks for the same page again, e.g. prev goes from 10 back to 0.
          prev = prev - sum;
          rl_nodata.setVisibility(View.GONE);
          break;
        case 400:
          // Full load failed: stop the refresh spinner and show the empty-list hint.
          mPullToRefreshLayout.setRefreshComplete();
          rl_nodata.setVisibility(View.VISIBLE);
          break;

        default:
          break;
      }
    }
  };

  /**
   * 得到json
   */
  private void getJson() {
    // Any status other than "1", a missing key or a malformed body ends in message 400. Each item
    // field is read with getString, so one missing key in any item fails the whole page.
    try {
      // 将字符串解析为json 对象
      JSONObject jsonObject = new JSONObject(result);
      // 显示info值
      System.out.println("-------" + jsonObject.getString("info"));
      // 如果status为1 显示data值
      if (jsonObject.getString("status").equals("1")) {
        // 获取data的值
        String data = jsonObject.getString("data");
        // 将data的值转化为jsonarray
        JSONArray jsonArr = new JSONArray(data);

        /*************    数据转换为对象列表   *********************/
        // 若对象已经存在，则清空
        if (myTopics != null) {
          // The previous list is emptied before being replaced; the current adapter still refers
          // to it until message 0 installs an adapter over the new list.
          myTopics.clear();
        }
        // 对象转换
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
          myTopic.setIs_hot(jsonObj.getString("is_hot"));
          myTopic.setTalk_count_red(jsonObj.getString("talk_count_red"));
          myTopic.setTalk_count_blue(jsonObj.getString("talk_count_blue"));
          myTopic.setTalk_count(jsonObj.getString("talk_count"));
          myTopic.setOver(jsonObj.getString("over"));
          myTopic.setIs_new(jsonObj.getString("is_new"));

          myTopics.add(myTopic);
        }
        /**发送handler */
        handler1.sendEmptyMessage(0);

      } else {
        handler1.sendEmptyMessage(400);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      handler1.sendEmptyMessage(400);
    }
  }

  /**
   * 加载json
   */
  private void getloadJson() {
    // Appends one page to myTopics and relies on a full load having created that list, which holds
    // because load-more only starts when myTopics is non-empty. Errors and any status other than
    // "1" post 200.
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
          myTopic.setIs_hot(jsonObj.getString("is_hot"));
          myTopic.setTalk_count_red(jsonObj.getString("talk_count_red"));
          myTopic.setTalk_count_blue(jsonObj.getString("talk_count_blue"));
          myTopic.setTalk_count(jsonObj.getString("talk_count"));
          myTopic.setOver(jsonObj.getString("over"));
          myTopic.setIs_new(jsonObj.getString("is_new"));
          myTopics.add(myTopic);
        }
        handler1.sendEmptyMessage(1);
      } else {
        handler1.sendEmptyMessage(200);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      handler1.sendEmptyMessage(200);
    }
  }

  /**
   * 刷新
   */
  @Override
  public void onRefreshStarted(View view) {
    System.out.println("2222");
    try {
      // Refresh always asks for the first page, whatever the current prev is.
      String param = "prev=" + 0 + "&next=" + 10 + "&anchorid=" + user.userid + "&status="+ "1";
      param_strBase64 =
          URLEncoder.encode(Base64.encodeToString(param.getBytes(), Base64.NO_WRAP), "utf-8");
      System.out.println("param_strBase641-----" + param_strBase64);
    } catch (UnsupportedEncodingException e1) {
      e1.printStackTrace();
    }
    getData();
    // Resetting after getData still works because the query string was built above and the request
    // runs asynchronously; load-more restarts from offset 0, so the next one asks for prev=10.
    prev = 0;
    next = 10;
    sum = 10;
  }
}
