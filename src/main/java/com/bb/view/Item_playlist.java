/*
 * Shows the program list of the play screen. newListViewEx builds a ListViewEx whose row factory
 * inflates item_playlist for a null view, keeps an Item_playlist holder in the tag and calls
 * showItem per position. showItem fills the name, participant count and anchor/info text, sets the
 * new and hot badges, and marks the program that the hosting PlayActivity is showing. Tapping a
 * row passes the program to Var.setPlay and, when the list lives in a PlayActivity, to its reinit.
 */
package com.bb.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bb.activity.PlayActivity;
import com.bb.bbdiantai.R;
import com.bb.model.Progr;
import com.bb.model.Var;
import com.df.global.ListViewEx;
import com.df.global.Sys;
import com.df.global.XMLid;

import java.util.Calendar;

public class Item_playlist {
	@XMLid(R.id.textView_left)TextView textView_left = null;
	@XMLid(R.id.textView_iplname)TextView textView_iplname = null;
	@XMLid(R.id.textView_ipltype)TextView textView_ipltype = null;
	@XMLid(R.id.textView_iplinfo)TextView textView_iplinfo = null;
	@XMLid(R.id.imageView_enth)ImageView imageView_enth = null;
	@XMLid(R.id.imageView_new)ImageView imageView_new = null;

	public void showItem(Progr dat,int index,Context act){
		textView_iplname.setText(dat.name);
		textView_ipltype.setText(dat.total +"人参与");
		textView_iplinfo.setText(dat.anchor +"  "+ dat.info);
		Calendar calendar=Calendar.getInstance();
		// Same badge rule as the first-play list: only an exact match between the shifted date
		// value and the converted start time shows the new icon.
		long cur = Sys.getDateInt(calendar)+100;
		long stTime = Var.longTime(dat.st);
		if(cur==stTime){
			imageView_new.setImageResource(R.drawable.vpl_new);//设置最新图标
		}else{
			imageView_new.setImageResource(R.drawable.back_round_grey);//设置透明
		}
		if(dat.orderid !=0){
			imageView_enth.setImageResource(R.drawable.vpl_hot);//设置热门图标
		}else{
			imageView_enth.setImageResource(R.drawable.back_round_grey);//设置透明
		}
		
		// The marker is set only inside a PlayActivity, on the row whose id equals prog.id; with
		// any other Context the background is left as it is, so a recycled row keeps its old
		// colour.
		if (act instanceof PlayActivity) {
			if(dat.id == ((PlayActivity) act).prog.id){
				textView_left.setBackgroundColor(0xffe9604a);
			}else{
				textView_left.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	public static ListViewEx<Progr> newListViewEx(final Context act,ListView lv){
		final ListViewEx<Progr> lve = new ListViewEx<Progr>(act, lv, new ListViewEx.IListViewItem<Progr>(){
			@Override
			public View run(ListViewEx<Progr> lve, View vi, int index) {
				if (vi == null){
					vi = Sys.createView(R.layout.item_playlist);
					vi.setTag(new Item_playlist(vi));
				}
				try{
					((Item_playlist)vi.getTag()).showItem(
					lve.get(index),
					index,
					act
					);
				}catch (Throwable e){
					Sys.logErr(e);
				}
				return vi;
			}
		});
		lve.onItemClick = new ListViewEx.IListItem(){
			@Override
			public void run(int index,View vi)throws Exception{
				Item_playlist tag = (Item_playlist)vi.getTag();
				Progr dat = lve.get(index);
				// Var.setPlay runs for every tap; the hosting PlayActivity, if any, is then
				// reinitialized with the same program instead of a new activity being started.
				Var.setPlay(dat);
				if (act instanceof PlayActivity) {
					((PlayActivity) act).reinit(dat);
				}
			}
		};
		lve.onItemLongClick = new ListViewEx.IListItemBool(){
			@Override
			public boolean run(int index,View vi)throws Exception{
				Item_playlist tag = (Item_playlist)vi.getTag();
				Progr dat = lve.get(index);
				return false;
			}
		};
		return lve;
	}

	public Item_playlist(View vi){

		Sys.initView(this, vi);
	}

}
