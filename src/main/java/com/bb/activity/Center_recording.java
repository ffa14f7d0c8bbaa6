/*
 * Lists the user's listening history in a pull-to-refresh list and lets the user clear it.
 * loadMore() loads the list when the page opens and on pull-up, then records its size in num and
 * works out which rows start the today, yesterday and earlier groups. setDay() uses those row
 * indexes to show a day header on just those rows. Clearing the history calls initView() again,
 * which rewires the page and reloads the list.
 */
package com.bb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.bb.json.IDataListRes;
import com.bb.json.IDataRes;
import com.bb.model.Progr;
import com.bb.model.Var;
import com.bb.view.Item_recording;
import com.df.global.Ifunc1;
import com.df.global.ListViewEx;
import com.df.global.PullToRefreshView;
import com.df.global.Sys;
import com.df.global.SysActivity;
import com.df.global.XMLid;

import java.util.ArrayList;
import java.util.Calendar;

// 听歌记录
public class Center_recording extends SysActivity {
	ListViewEx<Progr> listS;
	/**
	 * Size of the last list loaded by loadMore(). The clear button refuses to act while it is
	 * below 1.
	 */
	private int num = 0;
	/**
	 * The value -10 means no row starts this group. findDay() resets all three indexes to it.
	 */
	public int indexToday = -10;
	public int indexYesterday = -10;
	public int indexBefore = -10;
	@XMLid(R.id.acr_title)
	LinearLayout acr_title = null;

	@XMLid(R.id.textView_back)
	TextView textView_back = null;

	@XMLid(R.id.textView2)
	TextView textView2 = null;

	@XMLid(R.id.textView_delete)
	TextView textView_delete = null;

	@XMLid(R.id.textView4)
	TextView textView4 = null;

	@XMLid(R.id.pullToRefreshView1)
	PullToRefreshView pullToRefreshView1 = null;

	@XMLid(R.id.listView1)
	ListView listView1 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_center_recording);
	}

	public static Intent createIntent(Context cont) {
		Intent inte = new Intent(cont, Center_recording.class);
		Sys.addIntentPara(inte, new Ifunc1<Center_recording>() {
			@Override
			public void run(Center_recording res) {
			}
		});
		return inte;
	}

	public static void create(Context cont) {
		Sys.startAct(cont, Center_recording.class,
				new Ifunc1<Center_recording>() {
					@Override
					public void run(Center_recording res) {
					}
				});
	}

	// 点击返回事件
	Sys.OnClickListener on_textView_back_click = new Sys.OnClickListener() {
		@Override
		public void run(View vi) {
			finish();
		}
	};

	// 点击清空
	Sys.OnClickListener on_textView_delete_click = new Sys.OnClickListener() {
		@Override
		public void run(final View vi) {
			// num comes only from loadMore(), so it reflects the last full load.
			if (num < 1) {
				Sys.msg("无历史记录");
			} else {
				Progr.dellistenS(Var.getUser().userid, new IDataRes() {
					@Override
					public void run(String data, String info, int status) {
						if (status == 1) {
							Sys.msg("删除成功");
							// Calling initView() again rebuilds the list wrapper and starts a
							// fresh load, so the cleared list shows as empty.
							initView();//刷新页面，清空数据
						} else {
							Sys.msg(info);
						}

					}
				});
			}

		}
	};

	// 加载菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.center_recording, menu);
		return true;
	}

	// 退出键捕获
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean can;
		// Back pauses playback before finishing and returns true, so the key counts as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 退出
			Var.pausePlay();
			finish();
			can = true;
		} else {
			can = super.onKeyDown(keyCode, event);
		}
		return can;
	}

	@Override
	protected void initView() { // 加载控件属性
		Sys.initView(this, this);
		textView_back.setOnClickListener(on_textView_back_click);
		textView_delete.setOnClickListener(on_textView_delete_click);
		// 包装listS
		listS = Item_recording.newListViewEx(this, listView1);
		// 设置拖动ListView监听器
		pullToRefreshView1
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						refresh();
					}
				});

		pullToRefreshView1
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						loadMore();
					}
				});
		// Shows the footer indicator for the first load, and loadMore() closes it when the
		// response arrives.
		pullToRefreshView1.startRefreshFooter();// 打开页面即刷新页面
		loadMore();
	}

	// 刷新
	void refresh() {
		Progr.listen(Var.getUser().userid, new IDataListRes<Progr>() {

			@Override
			public void run(ArrayList<Progr> list, String info, int status) {
				// The header indicator is closed before the status check, so it stops on failure
				// too.
				pullToRefreshView1.onHeaderRefreshComplete();// 刷新结束
				if (status < 1) {
					Sys.msg(info);
				} else {
					listS.clear();
					listS.add(list);
				}
			}
		});
	}

	// 加载
	void loadMore() {
		Progr.listen(Var.getUser().userid, new IDataListRes<Progr>() {

			@Override
			public void run(ArrayList<Progr> list, String info, int status) {
				pullToRefreshView1.onFooterRefreshComplete();// 加载结束
				if (status < 1) {
					Sys.msg(info);
				} else {
					listS.clear();
					listS.add(list);
					// Only loadMore() recomputes the group indexes and num. refresh() replaces the
					// rows without doing so.
					findDay();
					num = list.size();
				}
			}
		});
	}

	// 日期切分
	void findDay() {
		// Resets first, so an empty list leaves every header hidden.
		indexToday = -10;
		indexYesterday = -10;
		indexBefore = -10;
		if (listS.size() >= 1) {
			Calendar calendar = Calendar.getInstance();
			// time is taken as seconds. The 1000L literal makes the product a long before it goes
			// to setTimeInMillis.
			calendar.setTimeInMillis(listS.get(0).time * 1000L);
			int cur, today;
			cur = Sys.getDateInt(calendar);
			today = Sys.getDateInt(Calendar.getInstance());
			// The today group is marked only when row 0 is from today, so the code expects the
			// rows in newest-first order.
			if (cur == today) {
				indexToday = 0;
			}
			for (int i = 0; i < listS.size(); i++) {
				calendar.setTimeInMillis(listS.get(i).time * 1000L);
				cur = Sys.getDateInt(calendar);
				// Example: rows 0–1 today, 2–3 yesterday and 4–5 older give indexToday 0,
				// indexYesterday 2 and indexBefore 4. The loop breaks at 4, so only the first
				// older row is marked.
				if (cur == today - 1) {
					if (indexYesterday < 0) {
						indexYesterday = i;
					}
				} else if (cur < today - 1) {
					indexBefore = i;
					break;
				}
			}
		}
	}

	public void setDay(Item_recording Ir, int index) {
		// The >= 0 checks keep the -10 value from ever matching, so rows outside the three marked
		// ones get the header hidden.
		if (indexToday >= 0 && index == indexToday) { // 今天
			Ir.View_ir_today.setVisibility(View.VISIBLE);
			Ir.textView_ir_day.setText("今天");
		} else if (indexYesterday >= 0 && index == indexYesterday) { // 昨天
			Ir.View_ir_today.setVisibility(View.VISIBLE);
			Ir.textView_ir_day.setText("昨天");
		} else if (indexBefore >= 0 && index == indexBefore) { // 往前
			Ir.View_ir_today.setVisibility(View.VISIBLE);
			Ir.textView_ir_day.setText("更早");
		} else {
			Ir.View_ir_today.setVisibility(View.GONE);
		}
	}
}
