/*
 * Shows program (Progr) rows in a ListView. newListViewEx builds a ListViewEx whose row factory
 * inflates item_firstplay only for a null view, keeps an Item_firstplay holder in the tag and
 * calls showItem for each position. showItem fills the name, participant count and anchor/info
 * line, then sets the new and hot badges and a first-row highlight. Tapping a row finishes any
 * PlayActivity held in the static updataActivity and opens one for the tapped program's id.
 */
package com.bb.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class Item_firstplay {
	@XMLid(R.id.textView1)TextView textView1 = null;
	@XMLid(R.id.vpl_enth)LinearLayout vpl_enth = null;
	@XMLid(R.id.imageView_enth)ImageView imageView_enth = null;
	@XMLid(R.id.imageView_new)ImageView imageView_new = null;
	@XMLid(R.id.textView_iplname)TextView textView_iplname = null;
	@XMLid(R.id.textView_ipltype)TextView textView_ipltype = null;
	@XMLid(R.id.textView_iplinfo)TextView textView_iplinfo = null;

	public void showItem(Progr dat,int index,Context act){
		textView_iplname.setText(dat.name);
		textView_ipltype.setText(dat.total+"人参与");
		textView_iplinfo.setText(dat.anchor +"·"+ dat.info);
		Calendar calendar=Calendar.getInstance();
		// cur is Sys.getDateInt of now plus 100; the new badge appears only when this exactly
		// equals the start time from Var.longTime, and any other value gets the grey drawable
		// instead.
		long cur = Sys.getDateInt(calendar)+100;
		long stTime = Var.longTime(dat.st);
		if(cur==stTime){
			imageView_new.setImageResource(R.drawable.vpl_new);//设置最新图标
		}else{
			imageView_new.setImageResource(R.drawable.back_round_grey);//设置透明
		}
		// Any nonzero orderid, positive or negative, marks the row as hot.
		if(dat.orderid !=0){
			imageView_enth.setImageResource(R.drawable.vpl_hot);//设置热门图标
		}else{
			imageView_enth.setImageResource(R.drawable.back_round_grey);//设置透明
		}
		// Only position 0 gets the highlight colour; other rows are reset to transparent, which
		// also clears a recycled view that last showed row 0.
		if(index ==0){
			textView1.setBackgroundColor(0xffe9604a);
		}else{
			textView1.setBackgroundColor(Color.TRANSPARENT);
		}

	}
	public static ListViewEx<Progr> newListViewEx(final Context act,ListView lv){
		final ListViewEx<Progr> lve = new ListViewEx<Progr>(act, lv, new ListViewEx.IListViewItem<Progr>(){
		

			@Override
			public View run(ListViewEx<Progr> lve, View vi, int index) {
				if (vi == null){
					vi = Sys.createView(R.layout.item_firstplay);
					vi.setTag(new Item_firstplay(vi));
				}
				try{
					((Item_firstplay)vi.getTag()).showItem(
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
				Item_firstplay tag = (Item_firstplay)vi.getTag();
				Progr dat = lve.get(index);
				// The PlayActivity in the static field is finished before PlayActivity.create gets
				// the tapped id as a decimal string.
				if(PlayActivity.updataActivity!=null){
					PlayActivity.updataActivity.finish();
				}
				
				PlayActivity.create(act, dat.id+"");
			}
		};
		lve.onItemLongClick = new ListViewEx.IListItemBool(){
			@Override
			public boolean run(int index,View vi)throws Exception{
				Item_firstplay tag = (Item_firstplay)vi.getTag();
				Progr dat = lve.get(index);
				return false;
			}
		};
		return lve;
	}

	public Item_firstplay(View vi){
		Sys.initView(this, vi);
	}

}
