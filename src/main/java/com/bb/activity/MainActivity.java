/*
 * Runs the home screen: a pull-to-refresh list of programs under a header view, a play bar that
 * plays random programs, and intro pages shown on first launch. A page of programs comes from
 * Progr.get. Each program then gets a comment list in Commentlist, which the row adapter also
 * holds. loadRedBlueNum fills talk counts off the UI thread and then adds the rows and ends the
 * refresh indicator on the UI thread. The static field inst is set only between sysResume and
 * sysPause, so updateListView and playCar touch an instance only while it is resumed.
 */
package com.bb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bb.bbdiantai.R;
import com.bb.dialog.Dialog_text;
import com.bb.json.IDataListRes;
import com.bb.json.IDataModRes;
import com.bb.json.IDataRes;
import com.bb.json.ParseJson;
import com.bb.model.Comment;
import com.bb.model.Progr;
import com.bb.model.Topic;
import com.bb.model.User;
import com.bb.model.Var;
import com.bb.qq.XinGe;
import com.bb.view.Item_program;
import com.bb.view.View_firststarfive;
import com.bb.view.View_firststarfour;
import com.bb.view.View_firststartthree;
import com.bb.view.View_prog_head;
import com.df.global.Ifunc1;
import com.df.global.ListViewEx;
import com.df.global.MyRun;
import com.df.global.PullToRefreshView;
import com.df.global.Sys;
import com.df.global.SysActivity;
import com.df.global.ViewPageEx;
import com.df.global.XMLid;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MainActivity extends SysActivity {
	/**
	 * Set in onCreate and never cleared in this class, unlike inst.
	 */
	public static MainActivity changeUser=null;
	/**
	 * Non-null only between sysResume and sysPause; the static helpers check it before touching
	 * views.
	 */
	static MainActivity inst=null;
	/**
	 * Tracks whether the play bar is shown; only the left button flips it, in step with the bar's
	 * visibility.
	 */
	boolean isScale=false;
	boolean isPlay=false;
	
	View_prog_head header;
	/**
	 * One entry is added per program, in list order, and filled when that program's comment
	 * callback succeeds. It is never cleared by loadMore.
	 */
	ArrayList<ArrayList<Comment>> Commentlist=new ArrayList<ArrayList<Comment>>();
	/**
	 * Time of the last back press that showed the toast. Starting at 0 makes the first press
	 * always show it, since any current time minus 0 is over 1000 ms.
	 */
	private long exitTime = 0;
	
	@XMLid(R.id.imageViewUser)
	public ImageView imageViewUser=null;
	@XMLid(R.id.textViewTitl)
	TextView textViewTitl=null;
	@XMLid(R.id.imageViewCar)
	ImageView imageViewCar=null;
	@XMLid(R.id.pullToRefreshView1)
	PullToRefreshView pullToRefreshView1=null;
	@XMLid(R.id.listView)
	ListView listView=null;
	@XMLid(R.id.main_playcontrol)
	RelativeLayout main_playcontrol=null;	//播放条
	@XMLid(R.id.imageView_playback)
	ImageView imageView_playback=null;
	@XMLid(R.id.textView_anthorname)
	TextView textView_anthorname=null;
	@XMLid(R.id.imageView_mainplaynext)
	ImageView imageView_mainplaynext=null;
	@XMLid(R.id.imageView_mainplay)
	ImageView imageView_mainplay=null;
	@XMLid(R.id.imageView_anchorheader)
	ImageView imageView_anchorheader=null;
	@XMLid(R.id.textView_anthirnameinfo)
	TextView textView_anthirnameinfo=null;
	@XMLid(R.id.imageView_playleft)
	ImageView imageView_playleft=null;
	
	@XMLid(R.id.viewPageEx1)
	public ViewPageEx viewPageEx1=null;
	@XMLid(R.id.viewPageEx2)
	public ViewPageEx viewPageEx2=null;
	ListViewEx<Progr> lve;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main1);
		changeUser=this;
		MobclickAgent.updateOnlineConfig(changeUser);
		AnalyticsConfig.enableEncrypt(true);
	}
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	 if (keyCode == KeyEvent.KEYCODE_BACK) {
	   //按两次退出程序
	     if ((System.currentTimeMillis() - exitTime) > 1000) { 
	       Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();                                  
	       // Updated only when the toast shows. Presses at t and t+800 ms exit; presses at t and
	       // t+1500 ms show the toast again and restart the window from t+1500.
	       exitTime = System.currentTimeMillis();    
	       } else {
	       Var.exit();
	       finish();
	    }
	   // Back is consumed in both branches, so the default back handling never runs for it.
	   return true;
	  }
	  return super.onKeyDown(keyCode, event);
	 }
	
	@Override
	protected void sysPause() {
		inst = null;
	}
	public static void updateListView(){
		if (inst!=null) 
			inst.lve.update();
	}
	public static void playCar(){
		if(inst!=null){
			// The car image must hold an AnimationDrawable or the casts fail. Its animation
			// follows whether the shared player is playing at the moment of the call.
			if (Var.mediaGet().isPlaying()) {
				((AnimationDrawable)inst.imageViewCar.getDrawable()).start();
			}else {
				((AnimationDrawable)inst.imageViewCar.getDrawable()).stop();
			}
			
		}
	}
	
	/**
	 * Clearing the on-stop callback after stop keeps the random-next handler from running when
	 * playback ends here.
	 */
	public void Randomstop(){
		Var.mediaGet().stop();
		Var.mediaGet().clearOnStop();
	}
	
	@Override
	protected void sysResume() {
		inst = this;
		// Relies on lve having been built in initView.
		lve.update();
	}

	public static Intent createIntent(Context cont) {
	    Intent inte = new Intent(cont, MainActivity.class);
	    // The callback is empty, so the intent carries no setup for the new instance.
	    Sys.addIntentPara(inte, new Ifunc1<MainActivity>() {
	            @Override
	        public void run(MainActivity res) {
	        }
	    });
	    return inte;
	}
	public static void create(Context cont) {
	    Sys.startAct(cont, MainActivity.class, new Ifunc1<MainActivity>() {
	        @Override
	        public void run(MainActivity res) {
	        }
	    });
	}
	
	@Override
	protected void initView() {
		// Must come first: every field marked XMLid starts null and is used just below.
		Sys.initView(this, this);
		imageViewCar.setOnClickListener(on_imageViewCar_click);
		imageViewUser.setOnClickListener(on_imageViewUser_click);
		viewPageEx1.setOnPageSelected(on_viewPageEx1_selected);
	
		imageView_playleft.setOnClickListener(on_imageView_playleft_click);
		imageView_mainplay.setOnClickListener(on_imageView_mainplay_click);
		imageView_mainplaynext.setOnClickListener(on_imageView_mainplaynext_click);
		main_playcontrol.setOnClickListener(on_main_playcontrol_click);
		
		// isInit 0 means first launch. The flag is saved at once, so the intro pages are built
		// only this once. Later launches get a single splash page that fades out instead.
		if (Var.getCfg().isInit==0) {
			Var.getCfg().isInit=1;
			Var.setCfg();
			Var.mediaGet().clearOnStop();
			viewPageEx1.addViewByVi(new View_firststartthree(this).getView());
			viewPageEx2.addViewByVi(new View_firststarfour(this).getView());
			viewPageEx2.addViewByVi(new View_firststarfive(this).getView());
			viewPageEx1.init();
			viewPageEx2.init();
			viewPageEx2.setVisibility(View.GONE);
		}else {
			viewPageEx1.addViewId(R.layout.view_firststart);
			viewPageEx1.init();
			
			final Animation alphastart = AnimationUtils.loadAnimation(this, R.anim.main_firststartpic);
			viewPageEx1.startAnimation(alphastart);
			alphastart.setAnimationListener(new Animation.AnimationListener() {
				@Override public void onAnimationStart(Animation arg0) { }
				@Override public void onAnimationRepeat(Animation arg0) { }
				@Override public void onAnimationEnd(Animation arg0) {
					// Hiding is posted to run after the animation callback returns, then the
					// finished animation is cleared.
					new Handler().post(new Runnable() {
						@Override public void run() {
							viewPageEx1.setVisibility(View.GONE);
							viewPageEx1.clearAnimation();
						}
					});
				}
			});
		}
		setUserheader();
		mainplay();
		header = new View_prog_head(this);
		listView.addHeaderView(header.getView());
		// Commentlist is handed to the row adapter, so comment lists filled later by their
		// callbacks show up by row index.
		lve = Item_program.newListViewEx(this, listView,Commentlist);
		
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
		// The first page is loaded through loadMore with the footer indicator running.
		// loadRedBlueNum(list, false) or the failure branch ends it.
		pullToRefreshView1.hideFooter();
		pullToRefreshView1.startRefreshFooter();
		loadMore();
		getTopic();
		XinGe.regXinGe(this);
	}
	
	Progr mainPlaydata;
	/**
	 * The play bar stays hidden until the left button toggles it. mainPlaydata stays null until
	 * randpro succeeds; until then the play and bar clicks do nothing and next asks for a first one.
	 */
	void mainplay(){
		main_playcontrol.setVisibility(View.GONE);
		Progr.randpro("0",new IDataModRes<Progr>() {
			@Override
			public void run(Progr data, String info, int status) {
				// A status of 1 or more is success here and in the other callbacks; on failure the
				// bar keeps its empty texts.
				if (status>=1) {
					textView_anthorname.setText(data.anchor+"");
					textView_anthirnameinfo.setText(data.name);
					Var.setImage(data.userpic, imageView_anchorheader, true,true);
					mainPlaydata=data;
				}
			}
		});
	}
	void getTopic(){
		header.showTopic();
	}
	
	/**
	 * Clears the list and comments, then requests up to 10 programs. Each program's comment list
	 * is added at its own index first and filled by its callback, so a failed request leaves it
	 * empty.
	 */
	void refresh(){
		Progr.get(10, 0,new IDataListRes<Progr>() {
			@Override
			public void run(ArrayList<Progr> list, String info, int status) {
				if (status>=1) {
					// Runs before the list is cleared, on the whole fetched page.
					header.showActi(Progr.getActi(list));
					// Rows and comments are cleared only on success, so a failed refresh keeps the
					// current rows.
					lve.clear();
					Commentlist.clear();
					for (int i = 0; i < list.size(); i++) {
						final ArrayList<Comment> cl = new ArrayList<Comment>();
						Commentlist.add(cl);
						Comment.get3(Var.getUser().userid, list.get(i).id, 0,2,0, new IDataListRes<Comment>() {
							@Override
							public void run(ArrayList<Comment> listc, String info, int status) {
								if (status>=1) {
									cl.addAll(listc);
								}
							}
						});
					}
					// Ends the header indicator only after the rows are added.
					loadRedBlueNum(list,true);
				}else {
					Sys.msg(info);
					// This branch never reaches loadRedBlueNum, so it must end the indicator
					// itself.
					pullToRefreshView1.onHeaderRefreshComplete();
				}
			}
		});
	}
	

	/**
	 * Appends without clearing, from the st of the last row shown, and ends the footer indicator
	 * instead of the header one.
	 */
	void loadMore(){
		// The next page starts from the st value of the last row shown. If that row has st 1234,
		// the request passes 1234. An empty list passes 0, which is the same as refresh.
		long st = lve.count() > 0 ? lve.get(lve.count() - 1).st : 0;
		Progr.get(10, st,new IDataListRes<Progr>() {
			@Override
			public void run(ArrayList<Progr> list, String info, int status) {
				if (status>=1) {
					header.showActi(Progr.getActi(list));
					for (int i = 0; i < list.size(); i++) {
						final ArrayList<Comment> cl = new ArrayList<Comment>();
						Commentlist.add(cl);
						// Same request as in refresh except the last argument, which is 25 here
						// and 0 there.
						Comment.get3(Var.getUser().userid, list.get(i).id, 0,2,25, new IDataListRes<Comment>() {
							@Override
							public void run(ArrayList<Comment> listc, String info, int status) {
								if (status>=1) {
									cl.addAll(listc);
								}
							}
						});
					}
					loadRedBlueNum(list,false);
				}else {
					Sys.msg(info);
					pullToRefreshView1.onFooterRefreshComplete();
				}
			}
		});
	}
	
	/**
	 * The talk counts are fetched one synchronous request per talk program inside Var.runGet; the
	 * views are then updated through Sys.runOnUi. A null dataMod leaves that program's counts as
	 * they were. Rows are added only after every request returns, so no row shows before its
	 * counts are known. isHeader picks which indicator to end.
	 */
	void loadRedBlueNum(final ArrayList<Progr> list,final boolean isHeader){
		Var.runGet(new Runnable() {
			@Override
			public void run() {
				for (Progr l : list) {
					if (l.isTalk()) {
						ParseJson<Progr.Talk> p=Progr.getTalkNum(l.id,Var.getUser().userid);
						if (p.dataMod!=null) {
							l.red_num=p.dataMod.red_num;
							l.blue_num=p.dataMod.blue_num;
							l.usergroup=p.dataMod.usergroup;
						}
					}
				}
				Sys.runOnUi(new MyRun() {
					@Override
					public void run() {
						lve.add(list);
						if (isHeader) {
							pullToRefreshView1.onHeaderRefreshComplete();
						}else {
							pullToRefreshView1.onFooterRefreshComplete();
						}
					}
				});
			}
		});
	}
	
	/*弹出左边播放条*/
	Sys.OnClickListener on_imageView_playleft_click=new Sys.OnClickListener() {
		@Override
		public void run(View vi) {
			if (isScale) {
				main_playcontrol.setVisibility(View.GONE);
				isScale=false;
			}else {
				main_playcontrol.setVisibility(View.VISIBLE);
				isScale=true;
			}
		}
	};
	/*播放当前背景音乐*/
	Sys.OnClickListener on_imageView_mainplay_click=new Sys.OnClickListener() {
		@Override
		public void run(View vi) {
			// While playing, the click pauses and deselects the button; otherwise it starts the
			// current random program.
			if (Var.mediaGet().isPlaying()) {
				imageView_mainplay.setSelected(false);
				Var.pausePlay();	
			}else {
				// The file is requested before setPlay. Nothing is played before randpro has given one.
				if (mainPlaydata == null)
					return;
				mainPlaydata.download(false);
				imageView_mainplay.setSelected(true);
				Var.setPlay(mainPlaydata);
			}
			// Replaced on every click, after setPlay has set its own. When playback stops, the next
			// button's handler runs, and any exception it throws is only printed.
			Var.mediaGet().setOnStop(new Sys.OnRun() {
				@Override
				public void runn() throws Exception {
					try {
						on_imageView_mainplaynext_click.run(imageView_mainplaynext);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// Keeps the car animation in step with the new play state.
			playCar();
		}
	};
	/*播放随机的背景音乐*/
	Sys.OnClickListener on_imageView_mainplaynext_click=new Sys.OnClickListener() {
		@Override
		public void run(View vi) {
			// Pauses and stops the car at once. The new program is downloaded and shown in the bar
			// but not played; the play button is deselected right away, before randpro answers.
			Var.pausePlay();
			playCar();
			// Passing the current id gives the request the program being left, e.g. id 57 sends
			// "57". Before any program is known it sends "0", as mainplay does.
			Progr.randpro(mainPlaydata == null ? "0" : mainPlaydata.id+"" ,new IDataModRes<Progr>() {
				@Override
				public void run(Progr data, String info, int status) {
					if (status<1) {
						Sys.msg(info);
					}else {
						data.download(false);
						textView_anthorname.setText(data.anchor);
						textView_anthirnameinfo.setText(data.name);
						Var.setImage(data.userpic, imageView_anchorheader, true,true);
						mainPlaydata=data;
					}
				}
			});
			imageView_mainplay.setSelected(false);
		}
	};
	/*打开播放界面*/
	Sys.OnClickListener on_main_playcontrol_click= new Sys.OnClickListener() {
		@Override
		public void run(View vi) {
			// Stops playback and drops the on-stop callback before opening PlayActivity, so the
			// random-next handler does not fire. Nothing opens before randpro has given a program.
			if (mainPlaydata == null)
				return;
			Randomstop();
			PlayActivity.create(getAct(), mainPlaydata.id+"");
		}
	};
	
	Sys.OnClickListener on_imageViewUser_click=new Sys.OnClickListener() {
		@Override
		public void run(View vi) {
			// Without login the user is sent to registration. Otherwise playback is paused before
			// the personal center opens.
			if(!Var.isLogin()){
				Sys.msg("请先登录!");
				RegisterActivity.create(getAct());
			}else {
				/*停止播放音频*/
				Var.pausePlay();
				IndividualCenter_Activity.create(MainActivity.this);
			}
		}
	};
	Sys.OnClickListener on_imageViewCar_click=new Sys.OnClickListener() {
		@Override
		public void run(View vi) {
			final Dialog_text dt = new Dialog_text(getAct());
			// The text is sent with the current user id. The dialog closes on any result, and a
			// failure shows the returned info.
			dt.show("提交话题", "说出你想和大家哔哔的话题，能引起共鸣的我们会推荐到首页哟~", new Sys.OnClickListener() {
				@Override
				public void run(View vi) throws Exception {
					Topic.apply(Var.getUser().userid,dt.getText().toString(), new IDataRes() {
						@Override
						public void run(String data, String info, int status) {
							dt.close();
							if (status<1) {
								Sys.msg(info);
							}else {
								Sys.msg("提交话题成功！");
							}
						}
					});
				}
			});
		}
	};
	/**
	 * Page changes on the intro pager do nothing.
	 */
	ViewPageEx.OnPageSelected on_viewPageEx1_selected=new ViewPageEx.OnPageSelected() {
		@Override
		public void run(int index) {
		}
	};
	/**
	 * An empty userid shows the default icon without a request. Otherwise the user's pic is
	 * loaded, and an empty pic also falls back to the default icon.
	 */
	void setUserheader(){
		if (!Var.getUser().userid.equals("")) {
			User.info(Var.getUser().userid, new IDataModRes<User>() {
				@Override
				public void run(User data, String info, int status) {
					if (status<1) {
						Sys.msg(info);
					}else {
						if (data.pic.equals("")) {
							imageViewUser.setImageResource(R.drawable.xc_info);
						}else {
							Var.setImage(data.pic, imageViewUser, true,true);
						}
					}
				}
			});
		}else {
			imageViewUser.setImageResource(R.drawable.xc_info); 
		}
	}
	
}
