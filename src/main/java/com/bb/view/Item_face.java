/*
 * Binds plain strings to rows of a GridView. newListViewEx wraps the grid in a ListViewEx whose
 * row factory inflates item_face only when no recycled view is given, keeps an Item_face holder in
 * the view tag, and calls showItem to put the string into the text view.
 */
package com.bb.view;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.df.global.ListViewEx;
import com.df.global.Sys;
import com.df.global.XMLid;

public class Item_face {
	@XMLid(R.id.textViewCont)TextView textViewCont = null;

	public void showItem(String dat,int index,Context act){
		textViewCont.setText(dat);
		
	}
	public static ListViewEx<String> newListViewEx(final Context act,GridView lv){
		final ListViewEx<String> lve = new ListViewEx<String>(act, lv, new ListViewEx.IListViewItem<String>(){
			@Override
			public View run(ListViewEx<String> lve, View vi, int index) {
				// A null vi means nothing to recycle, so the layout is inflated once and its
				// holder is stored in the tag; recycled views reuse that holder.
				if (vi == null){
					vi = Sys.createView(R.layout.item_face);
					vi.setTag(new Item_face(vi));
				}
				// Binding errors are logged, not thrown, so the view is still returned, possibly
				// still showing a previous item's text.
				try{
					((Item_face)vi.getTag()).showItem(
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
				Item_face tag = (Item_face)vi.getTag();
				String s = lve.get(index);
			}
		};
		lve.onItemLongClick = new ListViewEx.IListItemBool(){
			@Override
			public boolean run(int index,View vi)throws Exception{
				Item_face tag = (Item_face)vi.getTag();
				String s = lve.get(index);
				return false;
			}
		};
		return lve;
	}

	public Item_face(View vi){
		Sys.initView(this, vi);
	}

}
