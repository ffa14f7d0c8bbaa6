/*
 * Inflates the view_viewplay_moveheader layout and binds its relative layout and two image views
 * through Sys.initView. getView returns the root, and the class adds no behavior of its own.
 */
package com.bb.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bb.bbdiantai.R;
import com.df.global.Sys;
import com.df.global.XMLid;

public class View_viewplay_moveheader {
	View viewView_viewplay_moveheader = null;
	Context mCont = null;
	@XMLid(R.id.relativelayout_move)
	RelativeLayout relativelayout_move = null;
	@XMLid(R.id.imageView2)
	ImageView imageView2 = null;
	@XMLid(R.id.imageView_movehead)
	ImageView imageView_movehead = null;

	public View_viewplay_moveheader(Context cont) {
		viewView_viewplay_moveheader = Sys
				.createView(R.layout.view_viewplay_moveheader);
		mCont = cont;
		initView(viewView_viewplay_moveheader);
	}

	public View getView() {
		return viewView_viewplay_moveheader;
	}

	void initView(View vi) {
		Sys.initView(this, vi);
	}

}
