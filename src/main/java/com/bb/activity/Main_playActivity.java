/*
 * Shows the programs of one category, the cid of the Progr handed to create, over a blurred copy
 * of that program's picture. The list pages like the home screen: refresh asks from "0" and
 * replaces the rows, and loadMore asks from the last row's st and appends. reInit switches to
 * another program, reloading the background and the list.
 */
package com.bb.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.bb.json.IBoolRes;
import com.bb.json.IDataListRes;
import com.bb.model.Progr;
import com.bb.model.Var;
import com.bb.view.Item_firstplay;
import com.df.global.Bmp;
import com.df.global.Ifunc1;
import com.df.global.ListViewEx;
import com.df.global.PullToRefreshView;
import com.df.global.Sys;
import com.df.global.SysActivity;
import com.df.global.XMLid;

import java.util.ArrayList;

/*专辑界面*/
@SuppressLint("InflateParams")
public class Main_playActivity extends SysActivity {
	ListViewEx<Progr> listMP;	
	/**
	 * Stays an empty Progr when the screen is opened through createIntent. create's callback or
	 * reInit replaces it.
	 */
	Progr prog=new Progr();
	@XMLid(R.id.vpl_bg)
	LinearLayout vpl_bg=null;
	@XMLid(R.id.textView_vpl_left)
	TextView textView_vpl_left=null;
	@XMLid(R.id.textView_vpl_center)
	TextView textView_vpl_center=null;
	@XMLid(R.id.pullToRefreshView1)
	PullToRefreshView pullToRefreshView1=null;
	@XMLid(R.id.listView1)
	ListView listView1=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_play);
	}

	public static Intent createIntent(Context cont) {
	    Intent inte = new Intent(cont, Main_playActivity.class);
	    Sys.addIntentPara(inte, new Ifunc1<Main_playActivity>() {
	            @Override
	        public void run(Main_playActivity res) {
	        }
	    });
	    return inte;
	}
	public static void create(Context cont,final Progr p) {
	    Sys.startAct(cont, Main_playActivity.class, new Ifunc1<Main_playActivity>() {
	        @Override
	        public void run(Main_playActivity res) {
	        	// The callback sets prog, which initView then reads for the title, background and
	        	// category.
	        	res.prog=p;
	        }
	    });
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_play, menu);
		return true;
	}

	
	@Override
	protected void initView() {
		Sys.initView(this, this);
		listMP = Item_firstplay.newListViewEx(getAct(), listView1);
		textView_vpl_left.setOnClickListener(on_textView_vpl_left_click);
		
		// Only initView sets the title; reInit leaves it as it was.
		textView_vpl_center.setText(prog.type);
		setBack();
		pullToRefreshView1.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				refresh();
			}
		});
		pullToRefreshView1.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				loadMore();
			}
		});
		pullToRefreshView1.startRefreshFooter();
		// The first page comes through loadMore with the footer indicator shown.
		loadMore();
	}
	public void reInit(Progr pro){
		this.prog=pro;
		setBack();
		refresh();
	}
	
	void setBack(){
		// On success msg holds the downloaded file path. The bitmap is read at a size from
		// Sys.getDisplaySize()[0] and blurred with radius 16 for the background. On failure msg is
		// shown as the error.
		Var.downFile(prog.pic, null, new IBoolRes() {
			@Override
			public void run(boolean state, String msg) {
				if (state) {
					Bitmap bp = Sys.readBitmap(msg, Sys.getDisplaySize()[0]);
			    	vpl_bg.setBackgroundDrawable(new BitmapDrawable(Bmp.blur(bp,16)));	
				}else {
					Sys.msg(msg);
				}
			}
		});
	}
	
	Sys.OnClickListener on_textView_vpl_left_click=new Sys.OnClickListener() {
		@Override
		public void run(View vi) {
			finish();
		}
	};
	void refresh(){
		Progr.category("0","0",prog.cid, new IDataListRes<Progr>() {
			@Override
			public void run(ArrayList<Progr> list, String info, int status) {
				// Ending the indicator before the status check covers both outcomes.
				pullToRefreshView1.onHeaderRefreshComplete();
				if (status<1) {
					Sys.msg(info);
				}else {
					// Rows are replaced only on success, so a failed refresh keeps the old list.
					listMP.clear();
					listMP.add(list);
	            }
			}
		});	
	}
	void loadMore(){
		// An empty list starts from 0, the same request refresh makes.
		long st=0;
		if (listMP.size()>0) {
			st=listMP.get(listMP.count()-1).st;
		}
		
		Progr.category("0",st+"",prog.cid, new IDataListRes<Progr>() {
			@Override
			public void run(ArrayList<Progr> list, String info, int status) {
				pullToRefreshView1.onFooterRefreshComplete();
				if (status<1) {
					Sys.msg(info);
				}else {
					listMP.add(list);
	            }
			}
		});	
	}
}
