/*
 * Binds each Progr to one row of a list built on a LinearLayout. The row shows the item's total,
 * its name, and its start time: only the time if it falls on the same day as now, otherwise the
 * date. Each row view keeps an Item_authorcenter_huati as its tag, so a reused view is rebound
 * without creating it again. A click stops the author-center player, closes any open PlayActivity,
 * and opens a new one for the item's id.
 */
package com.bb.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bb.activity.AuthorcenterActivity;
import com.bb.activity.PlayActivity;
import com.bb.bbdiantai.R;
import com.bb.model.Progr;
import com.bb.model.Var;
import com.df.global.ListViewEx;
import com.df.global.ListViewEx.IListItem;
import com.df.global.ListViewEx.IListItemBool;
import com.df.global.ListViewEx.IListViewItem;
import com.df.global.Sys;
import com.df.global.XMLid;

import java.util.Calendar;

public class Item_authorcenter_huati {
	@XMLid(R.id.textView_num)
	TextView textView_num = null;
	@XMLid(R.id.textView1)
	TextView textView1 = null;
	@XMLid(R.id.textView_info)
	TextView textView_info = null;
	@XMLid(R.id.textView_time)
	TextView textView_time = null;

	public void showItem(Progr dat, int index, Context act) {
		textView_num.setText(dat.total);
		textView_info.setText(dat.name);
		// 时间
		Calendar calendar = Calendar.getInstance();
		// dat.st is read as epoch milliseconds. Both it and the current time go through
		// Sys.getDateInt, so the two day values can be compared directly.
		calendar.setTimeInMillis(dat.st);
		int cur = Sys.getDateInt(calendar);
		int today = Sys.getDateInt(Calendar.getInstance());
		// When both calls give the same value, only the time is shown through Var.getTimeOnly. Any
		// other day falls through to Var.getData.
		if (cur == today) {
			textView_time.setText(Var.getTimeOnly(dat.st));
		} else {
			textView_time.setText(Var.getData(dat.st));
		}
	}

	public static ListViewEx<Progr> newListViewEx(final Context act,
			LinearLayout lv) {
		final ListViewEx<Progr> lve = new ListViewEx<Progr>(act, lv,
				new IListViewItem<Progr>() {
					@Override
					public View run(ListViewEx<Progr> lve, View vi, int index) {
						// A view and its holder are created only when no view is offered for
						// reuse. Every later cast of getTag depends on this pairing.
						if (vi == null) {
							vi = Sys.createView(R.layout.item_authorcenter_huati);
							vi.setTag(new Item_authorcenter_huati(vi));
						}
						// A failure while binding one row is logged, and the view is still
						// returned.
						try {
							((Item_authorcenter_huati) vi.getTag()).showItem(
									lve.get(index), index, act);
						} catch (Throwable e) {
							Sys.logErr(e);
						}
						return vi;
					}
				});
		lve.onItemClick = new IListItem() {
			@Override
			public void run(int index, View vi) throws Exception {
				Item_authorcenter_huati tag = (Item_authorcenter_huati) vi
						.getTag();

				Progr dat = lve.get(index);
				// Expects AuthorcenterActivity.isAuthorcenterActivity to be set. Stopping its
				// player first keeps two audio sources from running at once.
				AuthorcenterActivity.isAuthorcenterActivity.auPlayer.stop();
				// An existing PlayActivity is finished before a new one is created. This leaves
				// only one play screen open, and it is keyed by the item's id as a string.
				if(PlayActivity.updataActivity!=null){
					PlayActivity.updataActivity.finish();
				} 
				PlayActivity.create(act,""+dat.id);
			}
		};
		lve.onItemLongClick = new IListItemBool() {
			@Override
			public boolean run(int index, View vi) throws Exception {
				Item_authorcenter_huati tag = (Item_authorcenter_huati) vi
						.getTag();
				Progr dat = lve.get(index);
				return false;
			}
		};
		return lve;
	}

	public Item_authorcenter_huati(View vi) {
		Sys.initView(this, vi);
	}

}
