/*
 * Inflates the view_viewplaylistfoot layout and hands its root out through getView. It has no
 * bound fields or listeners.
 */
package com.bb.view;

import android.content.Context;
import android.view.View;

import com.bb.bbdiantai.R;
import com.df.global.Sys;

public class View_viewplaylistfoot {
	View viewView_viewplaylistfoot=null; 
	Context mCont=null;
    
	public View_viewplaylistfoot(Context cont){
		viewView_viewplaylistfoot = Sys.createView(R.layout.view_viewplaylistfoot);
		mCont = cont;
		initView(viewView_viewplaylistfoot);
	}
	
	public View getView() {
		return viewView_viewplaylistfoot;
	}
	
	
	void initView(View vi) {
		Sys.initView(this, vi); 
	}

}
