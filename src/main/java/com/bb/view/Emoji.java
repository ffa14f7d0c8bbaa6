/*
 * Supplies a list of emoji strings and wires it into a grid for picking. init builds a ListViewEx
 * over the given GridView through Item_face and fills it with the list from get. On a click it
 * looks up the string at that position and hands it to the caller's callback. get builds the list
 * once into the static field al and returns that same instance on every later call, so any change
 * a caller makes to it is seen by all later callers.
 */
package com.bb.view;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.df.global.Ifunc1;
import com.df.global.ListViewEx;

import java.util.ArrayList;

public class Emoji {
	/**
	 * Static cache filled by the first get call; until then it is null.
	 */
	static ArrayList<String> al;
	static public void init(Context cont,GridView ll,final Ifunc1<String> res){
		// This local shadows the static field but holds the same cached list that get returns.
		ArrayList<String> al=get();
		
		final ListViewEx<String> lve=Item_face.newListViewEx(cont,ll);
		
		
		// The grid positions follow the list order, so a clicked index maps straight back to the
		// entry at that index.
		lve.add(al);
		lve.onItemClick=new ListViewEx.IListItem() {
			@Override
			public void run(int index, View vi) throws Exception {
				Item_face tag=(Item_face) vi.getTag();
				// The string is read from the list view's own data at the clicked position, not
				// from the row view.
				String dat=lve.get(index);
				// Anything res throws leaves this run method, which declares Exception, and goes
				// back to ListViewEx.
				res.run(dat);
			}
		};
	}
	// 表情列表，首次调用时创建并缓存
	static public ArrayList<String> get(){
		// Once built, the list is never rebuilt; callers after the first get the same object.
		if(al!=null)
			return al;

		// The field is assigned before it is filled, so the cache check above passes as soon as
		// construction starts.
		al=new ArrayList<String>();
		// Each entry is decoded from a byte array with the String(byte[]) constructor, which uses
		// the platform default charset. The 108 additions below fix both the count and the grid
		// order.
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		al.add(new String (new byte[]{}));
		// The same list object that is stored in the cache is returned.
		return al;
	}
	
}
