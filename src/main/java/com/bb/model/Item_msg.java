/*
 * Binds Msg records to rows of a ListView. newListViewEx builds a ListViewEx whose item callback
 * inflates the item_msg layout when no recycled view is offered, keeps an Item_msg holder in the
 * view's tag, and has it write the message title and info into two text views. The click and
 * long-click handlers read the holder and record but act on neither, and long-click returns false.
 */
package com.bb.model;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.df.global.ListViewEx;
import com.df.global.Sys;
import com.df.global.XMLid;

public class Item_msg {
	public Item_msg(View vi) {
		Sys.initView(this, vi);
	}

	@XMLid(R.id.textViewTitl)
	TextView textViewTitl = null;
	@XMLid(R.id.textViewCont)
	TextView textViewCont = null;

	public void showItem(Msg dat, int index,Context act) {
		textViewTitl.setText(dat.title);
		textViewCont.setText(dat.info);
	}

	public static ListViewEx<Msg> newListViewEx(final Context act, ListView lv) {
		final ListViewEx<Msg> lve = new ListViewEx<Msg>(act, lv,
				new ListViewEx.IListViewItem<Msg>() {
					@Override
					public View run(ListViewEx<Msg> lve, View vi, int index) {
						// The holder is created only together with a new view, so the cast of
						// getTag() below always finds an Item_msg on reused rows too.
						if (vi == null) {
							vi = Sys.createView(R.layout.item_msg);
							vi.setTag(new Item_msg(vi));
						}
						((Item_msg) vi.getTag()).showItem(lve.get(index), index,act);
						return vi;
					}
				});
		lve.onItemClick = new ListViewEx.IListItem() {
			@Override
			public void run(int index, View vi) throws Exception {
				Item_msg tag = ((Item_msg) vi.getTag());
				Msg msg = lve.get(index);
			}
		};
		lve.onItemLongClick = new ListViewEx.IListItemBool() {
			@Override
			public boolean run(int index, View vi) throws Exception {
				Item_msg tag = ((Item_msg) vi.getTag());
				Msg msg = lve.get(index);
				return false;
			}
		};
		return lve;
	}
}
