/*
 * Shows the day's topics in a pull-to-refresh list. Pulling down calls refresh and pulling up
 * calls loadMore. Both fetch Topic.getToday and replace every row in listT with the result, so the
 * list always holds exactly the last successful response. initView starts the footer indicator and
 * runs loadMore itself for the first fill.
 */
package com.bb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.bb.bbdiantai.R;
import com.bb.json.IDataListRes;
import com.bb.model.Topic;
import com.bb.model.Var;
import com.bb.view.Item_topic_today;
import com.df.global.Ifunc1;
import com.df.global.ListViewEx;
import com.df.global.PullToRefreshView;
import com.df.global.Sys;
import com.df.global.SysActivity;
import com.df.global.XMLid;

import java.util.ArrayList;

public class TodayActivity extends SysActivity {
@XMLid(R.id.viewTit4) View viewTit4 = null;
@XMLid(R.id.pullToRefreshView1) PullToRefreshView pullToRefreshView1 = null;
@XMLid(R.id.listView1) ListView listView1 = null;
/**
 * Built in initView by Item_topic_today.newListViewEx over listView1; it holds the rows shown.
 */
ListViewEx<Topic> listT;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_today);
}
public static Intent createIntent(Context cont) {
	Intent inte=new Intent(cont,TodayActivity.class);
	Sys.addIntentPara(inte, new Ifunc1<TodayActivity>() {
		@Override public void run(TodayActivity res) {
	}});
	return inte;
}
public static void create(Context cont) {
	Sys.startAct(cont, TodayActivity.class, new Ifunc1<TodayActivity>() {
		@Override public void run(TodayActivity res) {
	}});
}
@Override protected void initView() {
	Sys.initView(this,this);
	Var.setTit(getAct(), viewTit4, "今日话题");
	listT = Item_topic_today.newListViewEx(getAct(),listView1);
	pullToRefreshView1.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
		@Override public void onHeaderRefresh(PullToRefreshView view) {
			refresh();
		}
	});
	pullToRefreshView1.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
		@Override public void onFooterRefresh(PullToRefreshView view) {
			loadMore();
		}
	});
	// The footer is hidden, but its refresh indicator is started so the first loadMore can close
	// it through onFooterRefreshComplete.
	pullToRefreshView1.hideFooter();
	pullToRefreshView1.startRefreshFooter();
	loadMore();
}

void refresh(){
	Topic.getToday(new IDataListRes<Topic>() {
		@Override public void run(ArrayList<Topic> list, String info,int status) {
			// The header indicator is closed before the status check, so a failed fetch also ends
			// the refresh.
			pullToRefreshView1.onHeaderRefreshComplete();
			if (status < 1) {
				Sys.msg(info);
				return;
			}
			// Clear-then-add replaces the rows only on success; on failure the early return keeps
			// the old rows.
			listT.clear();
			listT.add(list);
		}
	});
}
/**
 * This asks for the same data as refresh, with no page or offset: the whole list comes each time,
 * so it replaces the rows held.
 */
void loadMore() {
	Topic.getToday(new IDataListRes<Topic>() {
		@Override public void run(ArrayList<Topic> list, String info,int status) {
			// Closes the footer indicator, including the one started in initView, whether the
			// fetch failed or succeeded.
			pullToRefreshView1.onFooterRefreshComplete();
			if (status < 1) {
				Sys.msg(info);
				return;
			}
			listT.clear();
			listT.add(list);
		}
	});
}
}
