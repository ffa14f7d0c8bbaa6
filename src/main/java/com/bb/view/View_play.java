/*
 * Builds and drives the playback screen for one program. It inflates the layout, fills the title,
 * host and intro from the Progr, plays the program audio and pages the program's comments from the
 * server into a list. Comments load 20 at a time: getData or getDatafromcomment sends a Base64
 * query, getJSON parses the reply into lve, and the handler moves startList on by 20 after each
 * reply. Playback follows one shared cursor, comment_i, where 0 is the program audio and k is the
 * k-th loaded comment. playComment plays that entry through the media player or iFlytek TTS, and
 * the stop or completion callback moves the cursor on, so the program and its comments play back
 * to back. initView must run before anything else, because every view field is used only after its
 * Sys.initView call; reinit later swaps in another program.
 */
package com.bb.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bb.activity.AuthorcenterActivity;
import com.bb.activity.ChangevoiceActivity;
import com.bb.activity.RegisterActivity;
import com.bb.bbdiantai.R;
import com.bb.json.IDataModRes;
import com.bb.json.IDataRes;
import com.bb.model.Comment;
import com.bb.model.Progr;
import com.bb.model.Var;
import com.bb.model.VoicePic;
import com.bb.qq.QQ;
import com.bb.qq.XunfeiTTS;
import com.df.global.EmojiFilter;
import com.df.global.Ifunc1;
import com.df.global.ListViewEx;
import com.df.global.MediaPlayEx;
import com.df.global.MyRun;
import com.df.global.PullToRefreshView;
import com.df.global.Sys;
import com.df.global.XMLid;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class View_play {
	 private List<Comment> listComment;
	 /**
	  * Paging offset sent as prev in each comment request. The handler adds 20 after each reply,
	  * so after a first page from 0 the next load asks for prev=20.
	  */
	 public int startList = 0;	
	 /**
	  * Set true when a request starts and false only in onSuccess, so onFinish can tell whether a
	  * reply body arrived.
	  */
	 private boolean flag=true;	 // 联网请求状态	  
	 /**
	  * Raw body of the latest reply, handed from onSuccess to getJSON through this field.
	  */
	 private String result="";	// 联网请求到的json字符串	  
	 private String Str_count ="";
	 private String comment_Base64 ="";	
	 DisplayImageOptions options;
	 public View_comment_head commentHead;	
	 private Comment comment;
	 DisplayImageOptions options1;
	 ImageLoader imageLoader = ImageLoader.getInstance();
	View viewView_play = null;
	View_viewplaylistfoot listfoot;
	View_voiceselect viewRecord  ;
	 /**
	  * Adapter over listView1 that holds the loaded comments. initData replaces it with a fresh
	  * one each time it runs.
	  */
	 ListViewEx<Comment> lve;
	 Progr prog = new Progr(); //当前播放
	 Context mCont = null;	
	 /**
	  * Id of the comment that the next text or voice comment replies to. "0" addresses the host,
	  * and tapping a list item sets it to that comment's id.
	  */
	 String reid = "0";	
	 AsyncHttpClient client = new AsyncHttpClient();
	
	 @XMLid(R.id.viewPlay) RelativeLayout viewPlay = null ;

	 @XMLid(R.id.imageViewBack) ImageView imageViewBack = null ;	
	 @XMLid(R.id.viewHost) LinearLayout viewHost = null ;
	 @XMLid(R.id.textViewBack) TextView textViewBack = null ;
	 @XMLid(R.id.textViewTitl) TextView textViewTitl = null ;	
	 @XMLid(R.id.imageViewMore) ImageView imageViewMore = null ;
	 @XMLid(R.id.imageViewIcon) ImageView imageViewIcon = null ;
	 @XMLid(R.id.textViewName) TextView textViewName = null ;
	 @XMLid(R.id.textView_playname) TextView textView_playname = null ;
	 @XMLid(R.id.textViewTime) TextView textViewTime = null ;
	 @XMLid(R.id.textView_Protime) TextView textView_Protime = null ;
	 @XMLid(R.id.imageView_playone) ImageView imageView_playone = null ;
	 @XMLid(R.id.textView2) TextView textView2 = null ;
	 @XMLid(R.id.viewCont) LinearLayout viewCont = null ;
	 @XMLid(R.id.bfxq_playcontrol) public ImageView bfxq_playcontrol = null ;
	 @XMLid(R.id.textViewIntro) TextView textViewIntro = null ;
	 @XMLid(R.id.textViewBtnDetail) TextView textViewBtnDetail = null ;
	 
	 @XMLid(R.id.seekBar1) SeekBar seekBar1 = null ;
	 @XMLid(R.id.pullToRefreshView1) public PullToRefreshView pullToRefreshView1 = null ;
	 @XMLid(R.id.listView1) ListView listView1 = null ;
	 @XMLid(R.id.viewPlayControl) LinearLayout viewPlayControl = null ;//评论底部布局页面
	 @XMLid(R.id.textView_playleft) TextView textView_playleft = null ;	
	 @XMLid(R.id.textView_playright) TextView textView_playright = null ;
	 @XMLid(R.id.textView1) TextView textView1 = null ;
	 @XMLid(R.id.imageView_playbefore) ImageView imageView_playbefore = null ;
	 @XMLid(R.id.imageView_play_next) ImageView imageView_play_next = null ;
	 @XMLid(R.id.viewVoice) LinearLayout viewVoice = null ;
	 @XMLid(R.id.buttonKey) Button buttonKey = null ;
	 @XMLid(R.id.buttonRecord) Button buttonRecord = null ;
	 @XMLid(R.id.imageViewVoicePic) ImageView imageViewVoicePic = null ;
	 @XMLid(R.id.imageButtonDown) ImageButton imageButtonDown = null ;	//评论底部布局页面		
	
	 @XMLid(R.id.viewText) LinearLayout viewText = null ;
	 @XMLid(R.id.buttonVoice) Button buttonVoice = null ;
	 @XMLid(R.id.editTextComment) EditText editTextComment = null ;
	 @XMLid(R.id.imageViewVoicePic2) ImageView imageViewVoicePic2 = null ;
	 @XMLid(R.id.imageButtonFace) Button imageButtonFace = null ;
	 @XMLid(R.id.buttonSend) Button buttonSend = null ;
	 @XMLid(R.id.viewPic) LinearLayout viewPic = null ;
	 @XMLid(R.id.textViewPicInfo) TextView textViewPicInfo = null ;
	 @XMLid(R.id.faceLayout) RelativeLayout faceLayout = null ;//表情布局页面
	
	 @XMLid(R.id.viewFlipper1) ViewFlipper viewFlipper1 = null ;	
	 @XMLid(R.id.gridViewPic) GridView gridViewPic = null ;
	 @XMLid(R.id.fill_the_gap) LinearLayout fill_the_gap = null ;
	 @XMLid(R.id.pagePoint) LinearLayout pagePoint = null ;
	 @XMLid(R.id.bfxq_playvoice) RelativeLayout bfxq_playvoice = null ;
	 @XMLid(R.id.viewSend) LinearLayout viewSend = null ;
	 @XMLid(R.id.imageButton_sendface1) ImageButton imageButton_sendface1 = null ;
	 @XMLid(R.id.button_sendfacesend) Button button_sendfacesend = null ;
	 @XMLid(R.id.viewFaceSet) LinearLayout viewFaceSet = null ;
	 @XMLid(R.id.imageButton_setface1) ImageButton imageButton_setface1 = null ;
	 @XMLid(R.id.imageButton_setface_set) ImageButton imageButton_setface_set = null ;
	 @XMLid(R.id.imageButton_setface_add) ImageButton imageButton_setface_add = null ;//表情布局页面 
	 
	 @XMLid(R.id.includeRecord) View includeRecord = null ;
	 @XMLid(R.id.bfxq_playcontrolview) LinearLayout bfxq_playcontrolview = null;//暂停播放
	 @XMLid(R.id.imageView_voicepage2) ImageView imageView_voicepage2 = null;//变声区
	 @XMLid(R.id.imageView_movehead) ImageView imageView_movehead = null;
	 @XMLid(R.id.relativelayout_move) RelativeLayout relativelayout_move = null;
	 @XMLid(R.id.imageView_load) ImageView imageView_load = null;
	 
	 
	 /**
	  * Height of the background image, read in sysDrawOK once layout has run.
	  */
	 int imageViewBackH = 0 ; 

	 /**
	  * Keeps the context, which finish and playComment cast to Activity, so cont must be an
	  * Activity.
	  */
	 public View_play(Context cont ,Progr p) {
		 viewView_play = Sys.createView(R.layout.view_play);
		 mCont  = cont ;
		 prog = p;
		 initView(viewView_play);
	 }
	 
	 public View getView(){
		 return viewView_play ;
	 } 
	 
	 public Context getAct() {
		 return mCont ;
	 }
	 void finish(){
		 ((Activity)mCont).finish();
	 }
	// 显示加载的图片参数
	 void initView(View vi){
		 // Options for the program's background picture. options1 below differs only in its
		 // placeholder and is used for the host's icon.
		 options = new DisplayImageOptions.Builder()
		  .showImageOnLoading(R.drawable.bbzx_top)
		  .showImageForEmptyUri(R.drawable.bbzx_top)
		  .showImageOnFail(R.drawable.bbzx_top)
		  .cacheInMemory(true)
		  .cacheOnDisc(true)
		  .considerExifParams(true)
		  .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		  .displayer(new FadeInBitmapDisplayer(3000))//避免同级图层切换时的闪烁 图片渐入特效
		  .bitmapConfig(Bitmap.Config.RGB_565)
		  .build();  
		 
		 options1 = new DisplayImageOptions.Builder()
		  .showImageOnLoading(R.drawable.pic_normal)
		  .showImageForEmptyUri(R.drawable.pic_normal)
		  .showImageOnFail(R.drawable.pic_normal)
		  .cacheInMemory(true)
		  .cacheOnDisc(true)
		  .considerExifParams(true)
		  .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		  .displayer(new FadeInBitmapDisplayer(3000))//避免同级图层切换时的闪烁  图片渐入特效
		  .bitmapConfig(Bitmap.Config.RGB_565)
		  .build();  
		 // Every @XMLid field starts as null. This method uses them only after this call, which
		 // receives this object and the inflated view, so listeners must be wired after it.
		 Sys.initView( this ,vi);
		 viewHost.setOnClickListener(on_viewHost_click);
		
	     buttonKey.setOnClickListener(on_buttonKey_click);
	     buttonVoice.setOnClickListener(on_buttonVoice_click);
	     buttonSend.setOnClickListener(on_buttonSend_click);
	     imageButtonFace.setOnClickListener(on_imageButtonFace_click);
		 imageViewMore.setOnClickListener(on_imageViewMore_click);
		 imageViewVoicePic.setOnClickListener(on_imageViewVoicePic_click);
		 imageViewVoicePic2.setOnClickListener(on_imageViewVoicePic_click);
		 bfxq_playvoice.setOnClickListener(on_bfxq_playvoice_click);//开始按钮
		 bfxq_playcontrolview.setOnClickListener(on_bfxq_playcontrolview_click);//暂停和开始按钮
		 imageView_playbefore.setOnClickListener(on_imageView_playbefore_click);
		 imageView_play_next.setOnClickListener(on_imageView_play_next_click);
		 viewPlayControl.setOnClickListener(on_viewPlayControl_click);
		 imageViewIcon.setOnClickListener(on_imageViewIcon_click);
		 Var.mediaGet();
		 setChangevoiceback();
		 // Recorder bound to the included record layout and the hold-to-talk button. Its onRecord
		 // hook sends the finished clip as a voice comment that replies to reid.
		 viewRecord = new View_voiceselect(getAct() , includeRecord ,buttonRecord,"");
		 viewRecord.onRecord = new Sys.OnRun(){
			 @Override
			public void runn() throws Exception {
				// Without a login, registration opens and the clip is dropped.
				if( ! Var.isLogin()){
					Sys.msg("请先登录!");
					RegisterActivity.create(getAct());
					return;
				}				
				// Clips under 500 are refused. The length sent below is getTime()/1000 with
				// integer division, so 1999 is sent as 1.
				if(viewRecord.getTime()<500){
					Sys.msg("时间太短!"); 
					return ;
				}
				try{
				buttonRecord.setText("按住开始说话");
				}catch (Exception e) {
					e.printStackTrace();
				}
				// The loading indicator opened here is closed in the reply callback for every
				// status.
				Var.loadStart("发送中...");
				
				Comment.addVoice(
						prog.id, Var.getUser().userid,
						viewRecord.getTime()/1000+"",1,
						reid,
						viewRecord.getSound(),
						new IDataRes(){
							public void run(String data, String info, int status) {
								Var.loadStop();
								// Status 2 shows the muted message. Status 1 asks the pull view
								// for a header refresh; the header listener set in initData calls
								// refresh, which reloads from offset 0.
								if(status == 2 ){
									Sys.msg("您已被禁言！");
								}
								else if(status == 1)
								{
									Sys.msg("发送成功");
									pullToRefreshView1.headerRefreshing();
									
								}
							}
						});
			}};			
		
		 // Starts with the emoji panel hidden and the play controls and seek bar shown, the same
		 // state that hideFace restores.
		 viewPic.setVisibility(View.GONE);
		 viewPlayControl.setVisibility(View.VISIBLE);
		 seekBar1.setVisibility(View.VISIBLE);
		 // Leaving resets the cursor to the program, pauses TTS and stops playback before closing
		 // the activity, so nothing keeps sounding once the screen is gone.
		 textViewBack.setOnClickListener(new Sys.OnClickListener(){
			 @Override
			public void run(View vi) throws Exception {
				 comment_i = 0;
				 if( XunfeiTTS.mTTS != null){
					 XunfeiTTS.mTTS.pauseSpeaking();
				 }
				 Var.stopCurrentPlay();
				 finish();
			 }});
		 // The down arrow runs the text-input switch and then the face toggle. It opens the text
		 // bar and flips the emoji panel open or shut.
		 imageButtonDown.setOnClickListener(new Sys.OnClickListener(){
			 @Override
			public void run(View vi) throws Exception {
				 on_buttonKey_click.run(vi);
				 on_imageButtonFace_click.run(vi);
			 }});
		 editTextComment.setOnKeyListener( new View.OnKeyListener(){
			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent arg2) {
				// Only the key release sends, so one Enter press sends once. The release is
				// consumed; the press returns false and is left to the field.
				if( keyCode == KeyEvent.KEYCODE_ENTER &&
						arg2.getAction() == KeyEvent.ACTION_UP){
					try {
						sendText();
					} catch (Throwable e) {
						Sys.logErr(e);
					}					
					return true;
				}
				return false;
			}});
		 //拖动事件
		 seekBar1.setOnSeekBarChangeListener(onSeekChange);
		 // The program's num is the starting paging offset, so it is set before initData
		 // requests the first page.
		 startList = Integer.valueOf(prog.num) ;
		 // This call also starts the first comment request through loadMore, using the offset just
		 // set.
		 initData();	  
		 
	    	// Starts the program audio at once and marks the control as playing. The host picture
	    	// goes into the moving head marker.
	    	prog.download(false);
	    	Var.mediaGet().replay(prog.getMp3File());
	    	
	    	Var.setImage(prog.anchorpic, imageView_movehead,false,false);
	    	bfxq_playcontrol.setSelected(true);
	    	
	    	// When the program audio ends, the next handler moves the cursor from 0 to 1, so the
	    	// first comment follows without a tap.
	    	Var.mediaGet().setOnStop(new Sys.OnRun(){
				@Override
				public void runn() throws Exception {
					try{
					on_imageView_play_next_click.run(imageView_play_next);
					}catch(Exception e){
						e.printStackTrace();
					}
				}});
		 	// Starts the progress ticker, which reposts itself every 500 while the player reports
		 	// that it is playing.
		 	updateProc.run();
		 	
			// The footer is added after initData has already added the header.
			listfoot = new  View_viewplaylistfoot(getAct());
			listView1.addFooterView(listfoot.getView());
			// The list scrolls to the program's num, the starting paging offset.
			listView1.smoothScrollToPosition(Integer.valueOf(prog.num));
	 }

	  // 数据初始化
	    public void reinit(Progr pro) {
	    	// Reloads the screen for another program from offset 0. The image loads and the intro
	    	// fold then run on the UI thread through sysDrawOK.
	    	prog = pro;
	    	startList = 0 ;
	    	initData();	    	
	    	Sys.runOnUi(new MyRun(){
				@Override
				public void run() throws Exception {
					sysDrawOK();					
				}});
	    }
		void initData(){
			buttonRecord.setText("按住开始说话");
			// Replies go back to addressing the host when a program is loaded.
			reid = "0";
			textViewTitl.setText( prog.name);
			textViewName.setText( prog.anchorname );					
		    textView_playname.setText(prog.anchorname+ " 说");
			textViewTime.setText("00:00");	
			// The detail toggle and the text bar start hidden; sysDrawOK later decides whether the
			// toggle shows.
			textViewBtnDetail.setVisibility(View.GONE);
			textViewIntro.setText(prog.info);		
			viewText.setVisibility(View.GONE);
							// Removing the old header first keeps reinit from stacking a second
							// header. The new header is handed the new list so it can work on it.
							if (commentHead != null) {
								listView1.removeHeaderView(commentHead.getView());
							}
							commentHead = new View_comment_head(getAct() , prog);
							listView1.addHeaderView(commentHead.getView());
							// A fresh comment list replaces the previous one, so the comments of
							// an earlier program are not kept.
							lve = Item_comment.newListViewEx(getAct(), listView1);		 
							 commentHead.lvComment = lve ;
							 // Picking a comment makes it the reply target for both the record
							 // button and the text field.
							 lve.onItemClick = new ListViewEx.IListItem(){
								@Override
								public void run(int inx,View vi) throws Exception {
									Item_comment tag = (Item_comment)vi.getTag();
									Comment dat = lve.get(inx);
									buttonRecord.setText("回复:" + dat.nickname);
									editTextComment.setHint("回复" + dat.nickname);
									reid = dat.id+"";
							}};
							 
					  //刷新进行的相关设置
					       pullToRefreshView1.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					            @Override
					            public void onHeaderRefresh(PullToRefreshView view) {
					                refresh();
					            }
					        });
					        // Pulling down reloads from the first page; pulling up fetches the
					        // next page at the current offset.
					        pullToRefreshView1
					                .setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					                    @Override
					                    public void onFooterRefresh(PullToRefreshView view) {
					                        loadMore();
					                    }
					                });
						
				    // Shows the footer spinner and loads the first page at once, without waiting
				    // for a pull.
				    pullToRefreshView1.startRefreshFooter();
					loadMore();
		}

		 /**
		  * Tapping the host area resets the reply target to the host.
		  */
		 Sys.OnClickListener on_viewHost_click = new Sys.OnClickListener(){ 
			 @Override
			public void run(View vi) { //主播
				 reid = "0";
				 buttonRecord.setText("回复主播");
				 editTextComment.setHint("回复主播");
			 }};
		 /**
		  * Runs once the view has been drawn, because getHeight and getLineCount return 0 before
		  * layout. Both image paths are joined to the server base address.
		  */
		 @SuppressWarnings("deprecation") public void sysDrawOK() {
			 imageViewBackH = imageViewBack.getHeight();
			 System.out.println("imageViewIcon-------------"+prog.anchorpic);
			  imageLoader.displayImage("http://api.example/bbdt/" + prog.anchorpic, imageViewIcon,options1);
			  imageLoader.displayImage("http://api.example/bbdt/" + prog.pic, imageViewBack,options);
			 // An intro longer than one line gets the fold toggle and starts folded. A one-line
			 // intro is shown whole and the toggle is hidden.
			 if(textViewIntro.getLineCount()  > 1){
				 showCont();
				}else{
				 hideCont();
					textViewBtnDetail.setVisibility(View.GONE);
				}
		 }
			/**
			 * Folds the intro to one line, labels the toggle for details and rebinds the panel
			 * click to unfold. showCont and hideCont swap each other in on every tap.
			 */
			void showCont(){
				textViewBtnDetail.setVisibility(View.VISIBLE);
				textViewBtnDetail.setText("详情");
				textViewIntro.setSingleLine(true);
				viewCont.setOnClickListener(new Sys.OnClickListener(){
					@Override
					public void run(View vi) throws Exception {
						hideCont();						
					}});			 
			}
			/**
			 * Unfolds the intro and rebinds the click so that the next tap folds it again.
			 */
			void hideCont(){
				textViewBtnDetail.setVisibility(View.VISIBLE);
				textViewBtnDetail.setText("隐藏");
				textViewIntro.setSingleLine(false);
				viewCont.setOnClickListener(new Sys.OnClickListener(){
					@Override
					public void run(View vi) throws Exception {
						showCont();						
					}});			
			}
		 
		 /**
		  * Reloads from offset 0. For a talk program it first refetches the red and blue vote
		  * counts and the user's group, then clears the list, updates the header and asks for the
		  * first page.
		  */
		 void refresh(){//刷新的方法
			  startList = 0 ;
				  if(prog.isTalk()){		 
					  Progr.getTalkNum2(prog.id,Var.getUser().userid,
						new IDataModRes<Progr.Talk>(){
							 @Override
							public void run(Progr.Talk data, String info, int status) {
									if( status>=1) {
									prog.red_num = data.red_num;
									prog.blue_num = data.blue_num;
									prog.usergroup = data.usergroup;
									commentHead.updateVote();
								} }}); 	}
					lve.clear();
				  commentHead.updateBB();	
				  getData();
				  // The header is closed as soon as the request is sent; the comments arrive later
				  // in getJSON.
				  pullToRefreshView1.onHeaderRefreshComplete();
		 }	
		 
		 /**
		  * Shows the loading animation while a page is requested. The image is hidden again
		  * straight after the request is issued, because the call returns before the reply.
		  */
		 void loadMore(){
			 	imageView_load.setVisibility(View.VISIBLE);
	    	 	imageView_load.setImageResource(R.drawable.animation_loading);
			    //加载动画
				AnimationDrawable roket_gifanim = (AnimationDrawable)imageView_load.getResources().getDrawable(R.drawable.animation_loading);
				//动画启动
			    roket_gifanim.start(); 
			 	
			    // A jumpType of 1 is used once. It is cleared before the comment-based load, so
			    // the next pull fetches ordinary pages.
			    if(prog.jumpType== 1){
			    	prog.jumpType =0;
			    	getDatafromcomment();
			    	imageView_load.setVisibility(View.GONE);
					  pullToRefreshView1.onFooterRefreshComplete(); 
			    }else{
				  getData();
				  imageView_load.setVisibility(View.GONE);
				  pullToRefreshView1.onFooterRefreshComplete();
			    }
			 }	
		 
		 /**
		  * Swaps the voice bar for the text bar and focuses the field.
		  */
		 Sys.OnClickListener on_buttonKey_click = new Sys.OnClickListener(){ 
			 @Override
			public void run(View vi) { //切换到文字输入
				viewVoice.setVisibility(View.GONE);
				viewText.setVisibility(View.VISIBLE);
				editTextComment.requestFocus();
			}};
			
		 Sys.OnClickListener on_buttonVoice_click = new Sys.OnClickListener(){ //语音切换
			@Override
			public void run(View vi) {
				// When selected, this closes the picture panel, shows the play controls, reopens
				// the keyboard and clears the selection. Otherwise it returns to the voice bar,
				// closes the keyboard and hides the emoji panel.
				if( buttonVoice.isSelected() ){
					viewPic.setVisibility(View.GONE);
					viewPlayControl.setVisibility(View.VISIBLE);
					seekBar1.setVisibility(View.VISIBLE);
					buttonVoice.setBackgroundResource(R.drawable.bfxq_ydht);
					editTextComment.requestFocus();
					Sys.imeOpen(editTextComment);
					buttonVoice.setSelected(false);
				}else{
					viewVoice.setVisibility(View.VISIBLE);
					viewText.setVisibility(View.GONE);
					Sys.imeClose(editTextComment);
					hideFace();
				}
			}};	 
			
		 /**
		  * Posts the field's text as a comment that replies to reid. It needs a login and a
		  * non-empty field.
		  */
		 void sendText(){		 
				if( ! Var.isLogin()){
					Sys.msg("请先登录!");
					RegisterActivity.create(getAct());
					return;
				}
				if( editTextComment.getText().toString().length() == 0 ){
					Sys.msg("请输入评论!");
					return;
				} 
				Sys.imeClose(editTextComment);
				Var.loadStart("发表中...");
				// The server's info text is shown for every reply. Status 1 clears the field and
				// asks for a header refresh; status 2 adds the muted message.
				Comment.addText(prog.id ,Var.getUser().userid,
						editTextComment.getText().toString() ,
						reid,
						new IDataRes(){
							@Override
							public void run(String data, String info, int status) {
								Var.loadStop();
								Sys.msg( info);
								if(status==1){ 
									editTextComment.setText("");
									pullToRefreshView1.headerRefreshing();
								}								
								if(status == 2 )
									Sys.msg("您已被举报禁言！");
								}
						});	}
		 
		 	Sys.OnClickListener on_buttonSend_click = new Sys.OnClickListener(){ 
			@Override
			public void run(View vi) {
				sendText();
			}}; 
			
			Sys.OnClickListener on_viewPlayControl_click = new Sys.OnClickListener(){ 
				@Override
			 // 播放控制面板底部按钮的点击事件
				public void run(View vi) {
					return;
				}};  
					  
			// 主播头像点击事件		
			  
				Sys.OnClickListener on_imageViewIcon_click = new Sys.OnClickListener(){ 
					@Override
					public void run(View vi) {
						// Pauses TTS and the player and marks the control paused before opening
						// the host's page. An already open host page is closed first, so only the
						// newest one stays.
						if( XunfeiTTS.mTTS != null){
							XunfeiTTS.mTTS.pauseSpeaking();
						}
						Var.pausePlay();
						bfxq_playcontrol.setSelected(false);
						if( AuthorcenterActivity.isAuthorcenterActivity != null) AuthorcenterActivity.isAuthorcenterActivity.finish();
						AuthorcenterActivity.create(getAct(),prog.hostid);
					}};  
					
			//  变声事件
					
					Sys.OnClickListener on_imageViewVoicePic_click = new Sys.OnClickListener(){ 
						@Override
						public void run(View vi) throws Exception {
							// Pauses playback and opens the voice-change screen.
							// setChangevoiceback maps the chosen voice onto the two voice icons.
							if( XunfeiTTS.mTTS != null){
								XunfeiTTS.mTTS.pauseSpeaking();
							}
							Var.pausePlay();
							bfxq_playcontrol.setSelected(false);
							ChangevoiceActivity.create(getAct());
						}};  
					 
					// 分享事件
				
					Sys.OnClickListener on_imageViewMore_click = new Sys.OnClickListener(){ 
						@Override
					 
						public void run(View vi) throws Exception {
							// The share link carries the program id as Base64 of programid=<id>
							// with no line breaks, then URL-encoded because Base64 can hold +, /
							// and =. For id 12 the clear text is programid=12.
							QQ.dialogShare(getAct(),"http://api.example/bbdt/?m=share&a=get&action=" 
										+ URLEncoder.encode(Base64.encodeToString(
											( "programid="+prog.id).getBytes(), Base64.NO_WRAP), "utf-8"), prog.name ,
										prog.info  ,  Var.getFileUrl(prog.pic) ,""  );
						}};
						
				// 表情面板按钮的点击事件
						
						Sys.OnClickListener on_imageButtonFace_click = new Sys.OnClickListener(){ 
							@Override
							public void run(View vi) {// 添加表情面板中发表的按钮事件
								// Opening the panel hides the play controls and seek bar to make
								// room. The listeners below are bound again on every opening.
								if (imageButtonFace.isSelected()) {
									hideFace();
								} else {
									
									textViewPicInfo.setVisibility(View.GONE);
									imageButtonFace.setSelected(true);
									viewPic.setVisibility(View.VISIBLE);
									viewPlayControl.setVisibility(View.GONE);
									seekBar1.setVisibility(View.GONE);
									imageButtonFace.setBackgroundResource(R.drawable.icon_face_true);
									// Each tapped emoji is appended to the text field rather than
									// sent.
									Emoji.init(getAct(), gridViewPic, new Ifunc1<String>(){
										@Override
										public void run(String s)
										 {
											editTextComment.append(s);
										}});
									
									// The panel's send button does the same as the main send
									// button.
									button_sendfacesend.setOnClickListener(new Sys.OnClickListener(){

										@Override
										public void run(View vi) throws Exception {
											on_buttonSend_click.run(vi);
										}});
									
									// Switches the grid back to emoji and hides the picture hint.
									imageButton_sendface1.setOnClickListener(
											new Sys.OnClickListener(){
												@Override
												public void run(View vi) throws Exception {
													textViewPicInfo.setVisibility(View.GONE);
													Emoji.init(getAct(), gridViewPic, new Ifunc1<String>(){
														@Override
														public void run(String s)
														 {
															editTextComment.append(s);
														}}
													);
												}}
											);
									
									// Switches the grid to voice pictures, passing the program id
									// and the current reply target.
									imageView_voicepage2.setOnClickListener(
											new Sys.OnClickListener(){
												@Override
												public void run(View vi) throws Exception {
													textViewPicInfo.setVisibility(View.VISIBLE);
													VoicePic.init(getAct(), gridViewPic, prog.id+"",reid);
												}}
											);
								}
							}};
							
					// 暂停与继续播放
							Sys.OnClickListener on_bfxq_playcontrolview_click = new Sys.OnClickListener(){
								@Override
								public void run(View vi) throws InterruptedException {
									if( XunfeiTTS.mTTS != null){
										XunfeiTTS.mTTS.pauseSpeaking();
									}
									// While playing, this pauses. Otherwise it resumes the media
									// for the program (cursor 0) or a comment the media player
									// plays, and TTS for a text comment.
									if (bfxq_playcontrol.isSelected()) {
										Var.pausePlay();
										bfxq_playcontrol.setSelected(false);
									} else {
										bfxq_playcontrol.setSelected(true);
								    	// comment_i-1 indexes lve. This holds while comment_i
								    	// stays within the list size, which playComment clamps it
								    	// to.
								    	if( comment_i == 0 || lve.get(comment_i-1).issound > 0 ){
								    		Var.mediaGet().start();
								    		updateProc.run();	    					
								    	}else{
								    		XunfeiTTS.mTTS.resumeSpeaking();
								    	}
									}
									
								}};
							
							Sys.OnClickListener on_imageView_play_next_click = new Sys.OnClickListener(){ // 评语的下一个方法
								@Override
								public void run(View vi)
										throws InterruptedException {
									if( XunfeiTTS.mTTS != null){
										XunfeiTTS.mTTS.pauseSpeaking();
									}
									// Moving forward pauses both players and passes lve to
									// Comment.stop before the new entry plays.
									comment_i++;
									Var.pausePlay();
									Comment.stop(lve);
									playComment();
								}};
										
							Sys.OnClickListener on_imageView_playbefore_click = new Sys.OnClickListener(){ // 评语的上一个方法
								@Override
								public void run(View vi) throws InterruptedException {
									if( XunfeiTTS.mTTS != null){
										XunfeiTTS.mTTS.pauseSpeaking();
									}
									// Stepping back below 1 stops at 0 with a message. playComment
									// then restarts the program audio from the start.
									comment_i--;
									Var.mediaGet().pause();									
									if (comment_i <= 0) {
										Sys.msg("已经是第一条");
										comment_i = 0;
										playComment();
									}else{
										playComment();
										}
								}};
										
							///使用xf语音播放评语游标
							private SynthesizerListener mSynListener = new SynthesizerListener(){
								@Override
								public void onBufferProgress(int arg0, int arg1, int arg2,
										String arg3) {
									
								}

								// Text comments chain here: when TTS finishes, the cursor moves on
								// and the next entry plays.
								@Override
								public void onCompleted(SpeechError arg0) {
									try {
										comment_i++;
										playComment();
									} catch (InterruptedException e) {
										e.printStackTrace();
									}//tts文本播放结束
								}

								@Override
								public void onEvent(int arg0, int arg1, int arg2,
										Bundle arg3) {
									
								}

								@Override
								public void onSpeakBegin() {
									
								}

								@Override
								public void onSpeakPaused() {
									
								}

								@Override
								public void onSpeakProgress(int arg0, int pasrseTime,
										int period) {
									//同步评语播放进度
									WindowManager wm = (WindowManager) mCont.getSystemService(Context.WINDOW_SERVICE); 
									// arg0 is used as a percent. With a display 1080 wide and 50
									// percent, the head marker margin is 540-55=485 and the seek
									// bar goes to half its max.
									int width = wm.getDefaultDisplay().getWidth(); 	
									RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) relativelayout_move.getLayoutParams();
									laParams.setMargins(arg0*width/100-55, 0, 0, 180);
									
									seekBar1.setProgress(seekBar1.getMax() * arg0
											 / 100);
									bfxq_playcontrol.setSelected(true);
									textView_playleft.setText(MediaPlayEx.formatTime(Var
											.mediaGet().getPos()));
									textView_playright.setText(MediaPlayEx.formatTime(Var
											.mediaGet().getDuration()));
									// The ticker posted here updates the bar only while the media
									// player is playing.
									seekBar1.postDelayed(updateProc, 500);
								}

								@Override
								public void onSpeakResumed() {
									
								}};

								
						// 有控制播放进度的游标管理事件	
						SeekBar.OnSeekBarChangeListener onSeekChange = new SeekBar.OnSeekBarChangeListener() {
							@Override
							public void onProgressChanged(SeekBar seekBar,
									int progress, boolean fromUser) {
							}

							@Override
							public void onStartTrackingTouch(SeekBar seekBar) {
							}

							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {
								// Seeks only when the drag ends, passing the bar's progress to
								// seekPercent.
								Var.mediaGet().seekPercent(seekBar.getProgress());

							}
						};
						/**
						 * Redraws the position, times and head marker while the player is playing,
						 * and reposts itself every 500. Once playback stops it stops reposting, so
						 * anything that starts playback must call it again.
						 */
						Runnable updateProc = new Runnable() { // 游标及剩余时间显示更新运行线程显示update进度
							public void run() {
								if (Var.mediaGet().isPlaying()) {
									int val = Var.mediaGet().getDuration();
									// Clamping to 1 keeps the divisions below from dividing by
									// zero before the duration is known.
									if (val < 1)
										val = 1;
									WindowManager wm = (WindowManager) mCont.getSystemService(Context.WINDOW_SERVICE); 
									int width = wm.getDefaultDisplay().getWidth(); 
									RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) relativelayout_move.getLayoutParams();
									// For pos 30, duration 120 and width 1080, the marker margin
									// is 30*1080/120-70=200. With a max of 100 the bar progress is
									// 25; all of this is integer math.
									laParams.setMargins(Var.mediaGet().getPos() * width / val-70, 0, 0, 180);
									seekBar1.setProgress(Var
											.mediaGet().getPos() * seekBar1.getMax() / val);							
									bfxq_playcontrol.setSelected(true);
									textView_playleft.setText(MediaPlayEx.formatTime(Var
											.mediaGet().getPos()));
									textView_playright.setText(MediaPlayEx.formatTime(Var
											.mediaGet().getDuration()));
									textView_Protime.setText(MediaPlayEx.formatTime(Var.mediaGet().getDuration()));
									textViewTime.setText(MediaPlayEx.formatTime(Var.mediaGet().getPos())+ "/"+MediaPlayEx.formatTime(Var.mediaGet().getDuration()));
										
									seekBar1.postDelayed(updateProc, 500);
								}
							}
						};
						/**
						 * Handles request outcomes on the thread that created this object. 10
						 * shows a network toast, 0 moves the offset on by one page of 20 and 400
						 * shows a request-error toast. Any other code, such as the 20 sent after a
						 * reply, does nothing.
						 */
						@SuppressLint("HandlerLeak")
					    private Handler handler=new Handler(){
					        @Override
					        public void handleMessage(Message msg) {
					            switch (msg.what) {
					            case 10:
					            	Toast.makeText(getAct(), "网络异常", Toast.LENGTH_SHORT).show();
					                break;
					            case 0:					              
					               startList = startList + 20;
					                break;
					            case 400:
					            	Toast.makeText(getAct(), "请求连接错误", Toast.LENGTH_SHORT).show();
					                break;
					            default:
					                break;
					            }
					        }
					    };
					    /**
					     * Playback cursor shared by the play, next, previous and completion
					     * handlers. 0 is the program audio; k from 1 to lve.size() is the comment
					     * at index k-1.
					     */
					    public int comment_i = 0;

					    // 播放全部的播放管理
					    
					    Sys.OnClickListener on_bfxq_playvoice_click = new Sys.OnClickListener(){
							@Override
							public void run(View vi) { 
								Var.setImage(prog.userpic, imageView_movehead,false,false);								
								if( XunfeiTTS.mTTS != null){
									XunfeiTTS.mTTS.pauseSpeaking();
								}
								// While the player is still preparing, this retries itself every
								// 500 until it is ready.
								if (Var.mediaGet().isPrepare()) {
									bfxq_playcontrol.setSelected(true);
									bfxq_playvoice.postDelayed(new Runnable() {
										public void run() {
											on_bfxq_playvoice_click.onClick(vi);
										}
									}, 500);
									comment_i= 0;
								} else if (Var.mediaGet().isPlaying()&&comment_i==0) {
									comment_i=0;
									pauseMP3();
								} else {
									  // Otherwise the program audio restarts from the beginning.
									  // Its stop callback is replaced with an empty one, so the
									  // program's end no longer runs on into the comments as it
									  // does after initView.
									  comment_i=0;
								      Var.pausePlay(); 							    
								       //初始化音频资源
								    	Var.mediaGet().replay(
								    			prog.getMp3File());		    					
								    	updateProc.run();
								    	Var.mediaGet()
										.setOnStop(new Sys.OnRun() {		 
											@Override
											public void runn() throws Exception { }});
								    	
										bfxq_playcontrol.setSelected(true);
								}
							}
						};
					    
					    void pauseMP3() {
							Var.mediaGet().pause();
							bfxq_playcontrol.setSelected(false);
						} 
					    
					
					    /**
					     * Closes the emoji panel and brings back the play controls and seek bar.
					     */
					    void hideFace(){
							viewPic.setVisibility(View.GONE);
							viewPlayControl.setVisibility(View.VISIBLE);
							seekBar1.setVisibility(View.VISIBLE);
							imageButtonFace.setSelected(false);
							imageButtonFace.setBackgroundResource(R.drawable.icon_face);
						}
					    
					    void playComment() throws InterruptedException {
							// With 3 comments, a comment_i of 4 is clamped back to 3, the control
							// shows paused and a finished message appears.
							if (comment_i > lve.size()) {
								comment_i = lve.size();
								bfxq_playcontrol.setSelected(false);
								Sys.msg("听完啦！");
							}else {
								// A cursor of 0 or less plays the program audio and returns.
								if( comment_i <= 0)
									try {
										on_bfxq_playvoice_click.run(bfxq_playvoice);
										return ;
									} catch (Exception e1) {
										e1.printStackTrace();
									} 
							// This waits one second before the next comment starts, so consecutive
							// comments are spaced apart. The wait is posted, so the main thread runs
							// on; a step taken meanwhile moves the cursor, and this one is dropped.
							final int at = comment_i;
							handler.postDelayed(new Sys.OnRun(){
								@Override
								public void runn() throws Exception {
							if( comment_i != at) return;
							bfxq_playcontrol.setSelected(true);
							Comment c = lve.get(comment_i-1);
							textView_playname.setText(lve.get(comment_i-1).nickname +" 说");
							Var.setImage(lve.get(comment_i-1).userpic, imageView_movehead,false,false);
							// Recorded comments play on the media player and set its stop callback
							// to move the cursor on, so the chain continues without a tap.
							if( c.issound > 0){
								Var.mediaGet().setOnStop(new Sys.OnRun(){
									 @Override
									 public void runn() throws Exception {
										comment_i++;
										playComment();
										}});
								
								// 播放语音评语
								if (c.issound== 2) {
									// Type 2 plays the voice stored with the comment; type 1 plays
									// its mp3 through the file URL.
									Var.mediaGet().replay(c.getVoiceId().voice);		
									updateProc.run();
								} else { //播放录音评论
									Var.mediaGet().replay(Var.getFileUrl(c.mp3));
									updateProc.run();
								}
				    	} else {
				    		// Text comments are read out by TTS with emoji stripped. The speaker
				    		// is set up with the random setting from the config, and mSynListener
				    		// moves on when speaking ends.
				    		XunfeiTTS.commentSpeaker((Activity)getAct(),Var.getCfg().isRandom);
				    		XunfeiTTS.mTTS.startSpeaking(EmojiFilter.filterEmoji(c.text), mSynListener);
			    			 }							 
								}}, 1000);
							}
					}
							/**
							    * 联网获取数据的方法
							    */
							    private void getData() {	    
							    	try {
										// For offset 0, program 5 and host 7 the query is
										// prev=0&next=20&pid=5&aid=7&uid=1. It is Base64-encoded
										// without line breaks and then URL-encoded, since Base64
										// output can hold +, / and =.
										comment_Base64 =URLEncoder.encode(Base64.encodeToString(("prev="+startList+"&next=20&pid="
												+ prog.id + "&aid="+ prog.hostid + "&uid=1")
												.getBytes(),  Base64.NO_WRAP), "utf-8");
									} catch (UnsupportedEncodingException e1) {
										e1.printStackTrace();
									}
							    	  System.out.println("http://api.example/bbdt/?m=ncomment&a=get&action=" + comment_Base64); 		
							    	  // The call returns at once; the reply is handled later by
							    	  // the callbacks below.
							    	  client.get("http://api.example/bbdt/?m=ncomment&a=get&action=" + comment_Base64,
							    								  new JsonHttpResponseHandler(){
							    		  @Override
							        	   public void onStart() {//开始加载的时候掉的方法			 
							        		   super.onStart();
							        		   System.out.println("111111111");
							        		   flag=true;
							        	  }
							        	  @Override
							        	   public void onSuccess(String timeline) {//当联网请求到数据的时候执行的方法
							        		  System.out.println(timeline);
							        		  System.out.println("333333333");
							        		  result=timeline;	 
							        		  getJSON();
							        		  flag=false;
							        		  // Message 0 follows any reply body, even one getJSON
							        		  // could not parse, so the offset moves on then. A
							        		  // request that gets no reply leaves the offset
							        		  // unchanged.
							        		  handler.sendEmptyMessage(0);	 
							        	  }
							        	  @Override
							        	   public void onFinish() {//当无论联网成功与失败的时候，最终都会掉的方法
							        		  super.onFinish(); 
							        		  System.out.println("2222222");
							        		  // If flag is still true here, onSuccess never ran,
							        		  // so the network toast is shown.
							        		  if(flag) {
							        			  handler.sendEmptyMessage(10);	 
							        		  } else {
							        			  handler.sendEmptyMessage(20);	 
							        		  }
							        	  }					        	  
							        	  @Override
							        	   public void onFailure(Throwable arg0, String arg1) {//联网失败执行的方法
							        		 super.onFailure(arg0, arg1);
							        	  }
							    	  });	    					   
							}
							    /**
							    * 解析json数据
							    */
							    private void getJSON() {
							    	//客户端对接json数据验证
									
							try {
							// Only status 1 is read. data holds an object whose info is the array
							// of comments and whose count is the total; both are fetched as text
							// and parsed again.
							JSONObject jsonObject = new JSONObject(result);
							System.out.println("-------"+jsonObject.getString("info"));
							if(jsonObject.getString("status").equals("1")){
								String data=jsonObject.getString("data");
								JSONObject jObj=new JSONObject(data);
								String now=jObj.getString("info");
							JSONArray jsonArr = new JSONArray(now);
							for (int i = 0; i < jsonArr.length(); i++) {// 遍历每个数组的JSONObject数据
								JSONObject jsonObj = (JSONObject) jsonArr.get(i);
								comment = new Comment();
								comment.setId(jsonObj.getInt("id"));
								comment.setUserid(jsonObj.getInt("userid"));
								comment.setType(jsonObj.getString("type"));
								// The type also says how the comment is played: 0 by TTS, 1 and 2 by the
								// media player.
								comment.issound = Integer.parseInt(comment.type);
								comment.setNickname(jsonObj.getString("nickname"));
								comment.setRenickname(jsonObj.getString("renickname"));
								comment.setUserpic(jsonObj.getString("userpic"));	
								comment.setProgramid(jsonObj.getInt("programid"));
								// The type decides which payload is read: 2 parses text as a Voice
								// object, 1 takes the mp3 URL and 0 takes plain text.
								if(comment.type.equals("2")){
									comment.voice = Sys.json2obj(Comment.Voice.class, jsonObj.getString("text"));
									comment.setVoice(comment.voice);
								}
									if (comment.type.equals("1")) {
										// mp3url
										comment.setMp3(jsonObj.getString("mp3"));
									} 
									if (comment.type.equals("0")) {// 气泡数据	
										comment.setText(jsonObj.getString("text"));
									}
								comment.setTime(jsonObj.getLong("time"));	 
								comment.setReid(jsonObj.getString("reid"));	 						
								comment.setStatue(jsonObj.getString("statue"));	
								comment.setUsergroup(jsonObj.getString("usergroup"));	
								comment.setHost(jsonObj.getString("host"));
								comment.setUserhost(jsonObj.getString("userhost"));
								comment.setNice(jsonObj.getString("nice"));
								comment.setIs_nice(jsonObj.getString("is_nice"));
								// Comments are appended, so each page adds to what lve already
								// holds; refresh clears the list first.
								lve.add(comment);
								}
							// The server's total is kept on the program as text.
							Str_count =jObj.getString("count");
							prog.total =Str_count;
							}
							} catch (JSONException e) {
							e.printStackTrace();
							// A parse error raises the request-error toast. Comments added before
							// the failing field stay in the list.
							handler.sendEmptyMessage(400);	 
							}																		
							}

							/**
							* 按评论id加载评论的联网方法
							*/
							private void getDatafromcomment() {	    
									try {
										// Works like getData but asks the cmsg endpoint, passing
										// the program's commentid as mid and no host id. The reply
										// is parsed by the same getJSON.
										comment_Base64 =URLEncoder.encode(Base64.encodeToString(("prev="+startList+"&next=20&pid="
												+ prog.id + "&uid=1&mid=" + prog.commentid)
												.getBytes(),  Base64.NO_WRAP), "utf-8");
									} catch (UnsupportedEncodingException e1) {
										e1.printStackTrace();
									}
							System.out.println("http://api.example/bbdt/?m=cmsg&a=get&action=" + comment_Base64); 
							client.get("http://api.example/bbdt/?m=cmsg&a=get&action=" + comment_Base64,
							new JsonHttpResponseHandler(){
									@Override
									public void onStart() {//开始加载的时候掉的方法			 
										super.onStart();
										System.out.println("111111111");
										flag=true;
							}
									@Override
									public void onSuccess(String timeline) {//当联网请求到数据的时候执行的方法
										System.out.println(timeline);
										System.out.println("333333333");
										result=timeline;	 
										getJSON();
										flag=false;
										handler.sendEmptyMessage(0);	 
							}
							@Override
							public void onFinish() {//当无论联网成功与失败的时候，最终都会掉的方法
							super.onFinish(); 
							System.out.println("2222222");
							if(flag) {
							handler.sendEmptyMessage(10);	 
							} else {
							handler.sendEmptyMessage(20);	 
							}
							}
							@Override
							public void onFailure(Throwable arg0, String arg1) {//联网失败执行的方法
							super.onFailure(arg0, arg1);
							}
								});	}
						    /**
							* 解析json数据	 加载更多
							*/
						    	//客户端对接json数据验证
							private void getJSONcomment() {
							try {
							JSONObject jsonObject = new JSONObject(result);
							System.out.println("-------"+jsonObject.getString("info"));
							if(jsonObject.getString("status").equals("1")){
								String data=jsonObject.getString("data");
								JSONObject jObj=new JSONObject(data);
								String now=jObj.getString("info");
							JSONArray jsonArr = new JSONArray(now);
							for (int i = 0; i < jsonArr.length(); i++) {// 遍历每个数组的JSONObject数据
								JSONObject jsonObj = (JSONObject) jsonArr.get(i);
								comment = new Comment();
								comment.setId(jsonObj.getInt("id"));
								comment.setUserid(jsonObj.getInt("userid"));
								comment.setType(jsonObj.getString("type"));
								comment.setNickname(jsonObj.getString("nickname"));
								comment.setRenickname(jsonObj.getString("renickname"));
								comment.setUserpic(jsonObj.getString("userpic"));	
								comment.setProgramid(jsonObj.getInt("programid"));
								if(comment.type.equals("2")){
									comment.voice = Sys.json2obj(Comment.Voice.class, jsonObj.getString("text"));
									comment.setVoice(comment.voice);
								}
									if (comment.type.equals("1")) {
										comment.setMp3time(jsonObj.getString("mp3time"));
										comment.setMp3(jsonObj.getString("mp3"));
									} 
									if (comment.type.equals("0")) {// 气泡数据	
										comment.setText(jsonObj.getString("text"));
									}
								comment.setTime(jsonObj.getLong("time"));	 
								comment.setReid(jsonObj.getString("reid"));	 						
								comment.setStatue(jsonObj.getString("statue"));	
								comment.setUsergroup(jsonObj.getString("usergroup"));	
								comment.setHost(jsonObj.getString("host"));
								comment.setUserhost(jsonObj.getString("userhost"));
								comment.setNice(jsonObj.getString("nice"));
								comment.setIs_nice(jsonObj.getString("is_nice"));
								lve.add(comment);
								}
							Str_count =jObj.getString("count");
							prog.total =Str_count;
							}
							} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(400);	 
							}	
							}
					    /**
					     * Shows the chosen voice style on both voice buttons. voiceType is
					     * compared as exact strings, and any value not listed falls back to the
					     * last icon.
					     */
					    public void setChangevoiceback(){
							if(Var.getCfg().voiceType.equals("source")){
								imageViewVoicePic.setImageResource(R.drawable.viewplay_bianshengshiyanshi);
								imageViewVoicePic2.setImageResource(R.drawable.viewplay_bianshengshiyanshi);
							}else if(Var.getCfg().voiceType.equals("jiqiren")){
								imageViewVoicePic.setImageResource(R.drawable.viewplay_bianshengjiqi);
								imageViewVoicePic2.setImageResource(R.drawable.viewplay_bianshengjiqi);
							}else if(Var.getCfg().voiceType.equals("luoli")){
								imageViewVoicePic.setImageResource(R.drawable.viewplay_bianshengluoli);
								imageViewVoicePic2.setImageResource(R.drawable.viewplay_bianshengluoli);
							}else if(Var.getCfg().voiceType.equals("dashu")){
								imageViewVoicePic.setImageResource(R.drawable.viewplay_bianshengdashu);
								imageViewVoicePic2.setImageResource(R.drawable.viewplay_bianshengdashu);
							}else{
								imageViewVoicePic.setImageResource(R.drawable.viewplay_bianshengyujie);
								imageViewVoicePic2.setImageResource(R.drawable.viewplay_bianshengyujie);
							}
						}
}
