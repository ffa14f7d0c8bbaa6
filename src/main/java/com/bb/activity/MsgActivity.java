/*
 * Shows the user's system messages in a pull-to-refresh list that reloads only from the header.
 * Each successful load replaces the list with the fetched messages, followed by the entries from
 * Msg.m().get().
 */
package com.bb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.bb.bbdiantai.R;
import com.bb.json.IDataListRes;
import com.bb.model.Item_msg;
import com.bb.model.Msg;
import com.bb.model.Var;
import com.df.global.Ifunc1;
import com.df.global.ListViewEx;
import com.df.global.PullToRefreshView;
import com.df.global.Sys;
import com.df.global.SysActivity;
import com.df.global.XMLid;

import java.util.ArrayList;

public class MsgActivity extends SysActivity {

	@XMLid(R.id.viewTit4)
	View viewTit4=null;
	@XMLid(R.id.pullToRefreshView1)
	PullToRefreshView pullToRefreshView1=null;
	@XMLid(R.id.listView1)
	ListView listView1=null;
	
	ListViewEx<Msg> lve;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);
	}

	public static Intent createIntent(Context cont) {
	    Intent inte = new Intent(cont, MsgActivity.class);
	    Sys.addIntentPara(inte, new Ifunc1<MsgActivity>() {
	            @Override
	        public void run(MsgActivity res) {
	        }
	    });
	    return inte;
	}
	public static void create(Context cont) {
	    Sys.startAct(cont, MsgActivity.class, new Ifunc1<MsgActivity>() {
	        @Override public void run(MsgActivity res) {
	        }
	    });
	}
	
	
	@Override
	protected void initView() {
		Sys.initView(this, this);
		lve = Item_msg.newListViewEx(getAct(), listView1);
		// Sets the title bar text and its views.
		Var.setTit(getAct(), viewTit4, "系统消息");
		pullToRefreshView1.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				load();
			}
		});
		// The footer is hidden, yet its indicator runs for the first load; load ends both
		// indicators.
		pullToRefreshView1.hideFooter();
		pullToRefreshView1.startRefreshFooter();
		load();
	}
	void load(){
		Msg.get(Var.getUser().userid, new IDataListRes<Msg>() {
			@Override
			public void run(ArrayList<Msg> list, String info, int status) {
				// Both indicators are ended because the first load runs the footer one and later
				// pulls run the header one.
				pullToRefreshView1.onFooterRefreshComplete();
				pullToRefreshView1.onHeaderRefreshComplete();
				if (status<1) {
					Sys.msg(info);
				}else {
					// Replaced only on success. The fetched messages come first and the Msg.m()
					// entries after them.
					lve.clear();
					lve.add(list);
					lve.add(Msg.m().get());
				}
			}
		});
	}
}
