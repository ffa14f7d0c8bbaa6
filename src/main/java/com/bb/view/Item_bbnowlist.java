/*
 * Fills one row of a program list with its poster, host avatar and name, audience count, a
 * two-sided vote bar, up to two floating comment bubbles and a footer. newListViewEx builds the
 * ListViewEx: each newly inflated row view gets an Item_bbnowlist holder stored in its tag, and
 * showItem runs on every bind with that row's Progr. Comment bubbles play an animation resource
 * whose end listeners restart it with another random comment, duration and left margin, so the
 * bubbles keep cycling while the row is shown. Tapping the row's frame opens PlayActivity for that
 * program's id.
 */
package com.bb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bb.activity.PlayActivity;
import com.bb.activity.review.CustomImageView;
import com.bb.activity.review.MySeekBar;
import com.bb.activity.review.RoundImageView;
import com.bb.bbdiantai.R;
import com.bb.model.Progr;
import com.df.global.ListViewEx;
import com.df.global.Sys;
import com.df.global.XMLid;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Random;

public class Item_bbnowlist {

	/**
	 * ImageLoader.getInstance() returns one shared loader, so every row holder uses the same image
	 * loader and its caches.
	 */
	ImageLoader imageLoader =ImageLoader.getInstance();// 初始化图片类
	@XMLid(R.id.ll_item_top)
	LinearLayout ll_item_top=null;
	@XMLid(R.id.fl_now1)
	FrameLayout fl_now1=null;

	@XMLid(R.id.img_bg)
	CustomImageView img_bg=null;
	
	
	
	@XMLid(R.id.ll_chat_num)
	LinearLayout ll_chat_num=null;//用户头像和人数
	
	
	@XMLid(R.id.txt_user_count)
	TextView txt_user_count=null;//人数
	
	@XMLid(R.id.ll_zhubotouxiang)
	LinearLayout ll_zhubotouxiang=null;
	@XMLid(R.id.img_touxiang)
	RoundImageView img_touxiang=null;
	@XMLid(R.id.txt_username)
	TextView txt_username=null;//用户名
	

	
	@XMLid(R.id.ll_zhuti)
	LinearLayout ll_zhuti=null;//节目名称
	
	@XMLid(R.id.ll_two_chat)
	LinearLayout ll_two_chat=null;//对话框
	@XMLid(R.id.ll_chat)
	RelativeLayout ll_chat=null;//第一个对话框
	@XMLid(R.id.txt_chat)
	TextView txt_chat=null;//第一个对话内容
	@XMLid(R.id.img_chat_touxiang)
	RoundImageView img_chat_touxiang=null;//第一个对话框用户头像
	@XMLid(R.id.txt_program_name)
	TextView txt_program_name=null;//节目名称
	
	
	@XMLid(R.id.ll_chat2)
	RelativeLayout ll_chat2=null;//第二个对话框
	@XMLid(R.id.txt_chat2)
	TextView txt_chat2=null;//第二个对话内容
	@XMLid(R.id.img_chat_touxiang2)
	RoundImageView img_chat_touxiang2=null;//第二个对话框用户头像

	
	@XMLid(R.id.ll_talk)
	LinearLayout ll_talk=null;//天地火
	

	@XMLid(R.id.txt_red)
	TextView txt_red=null;//天
	@XMLid(R.id.txt_red_num)
	TextView txt_red_num=null;//天数
     
	@XMLid(R.id.ctrl_skbProgress)
	MySeekBar ctrl_skbProgress=null;
	@XMLid(R.id.txt_blue_num)
	TextView txt_blue_num=null;//地数
	@XMLid(R.id.txt_blue)
	TextView txt_blue=null;//地
	
	
	@XMLid(R.id.ll_item_bottom_over)
	RelativeLayout ll_item_bottom_over=null;//转运结束
	
	@XMLid(R.id.ll_item_bottom_loading)
	RelativeLayout ll_item_bottom_loading=null;//加载更多节目
	
	/**
	 * These two layout params and the two animations are fields rather than locals because the
	 * anonymous listeners below reassign and reuse them after showItem returns; they are
	 * overwritten on each bind, so a listener acts on whatever the latest bind stored.
	 */
	LinearLayout.LayoutParams laParams;
	LinearLayout.LayoutParams laParamstwo;
	Animation alphaAnimationin;
	Animation alphaAnimationintwo;
	DisplayImageOptions options;
	public Item_bbnowlist(View vi){
		Sys.initView(this, vi);
		
//		图片的一些参数配置
		options=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.touxiang_huanchong) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.touxiang_huanchong) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.touxiang_huanchong) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片以如何的编码方式显示
		.displayer(new FadeInBitmapDisplayer(3000))
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	
		
	}
	
	/**
	 * Reloads both animations on each call because the holder is reused for whatever row the
	 * recycled view now shows; act is also captured by the click listener below.
	 */
	public void showItem(final Progr dat, final int index, final Context act) {//显示内容
		alphaAnimationin=AnimationUtils.loadAnimation(act, R.anim.main_playcomment);//加载动画配置
		alphaAnimationintwo=AnimationUtils.loadAnimation(act, R.anim.main_playcomment);//加载动画配置
		// Only this first animation loops; the two-comment branch sets its repeat count back to 0
		// before starting it.
		alphaAnimationin.setRepeatCount(Animation.INFINITE);//设置无限次播放动画
		
		imageLoader.displayImage("http://radio.example/bbdt/"+dat.pic, img_bg,options);//显示节目海报
		
	
		imageLoader.displayImage("http://radio.example/bbdt/"+dat.anchorpic, img_touxiang,options);//显示主播头像
		
	// The top header is shown only above position 0, so it appears once at the head of the list.
	if (index==0) {
		ll_item_top.setVisibility(View.VISIBLE);
	}else {
		ll_item_top.setVisibility(View.GONE);
	}
		
		txt_username.setText(dat.anchorname+"");//显示主播名称
		
		txt_user_count.setText(dat.talk_count+"");//显示当前观看人数
		
		if (dat.isTalk()) {//显示天地火
			ll_talk.setVisibility(View.VISIBLE);
			txt_red.setText(dat.The_red+"");//天
			txt_blue.setText(dat.The_blue+"");//地
			
			txt_red_num.setText(dat.talk_count_red+"");//显示红方数量
			txt_blue_num.setText(dat.talk_count_blue+"");//显示蓝方数量

			// Zero counts are handled before dividing: both zero gives 50 (an even bar), only red
			// zero gives 0 and only blue zero gives 100, which also keeps the denominator below
			// from being zero.
			if (dat.talk_count_red==0) {
				if (dat.talk_count_blue==0) {
					ctrl_skbProgress.setProgress(50);
				}else {
					ctrl_skbProgress.setProgress(0);
				}
				
			}else {
				if (dat.talk_count_blue==0) {
					ctrl_skbProgress.setProgress(100);
				}else {
					// Integer division truncates: red 3 and blue 1 give 300/4 = 75, while red 1
					// and blue 2 give 100/3 = 33.
					ctrl_skbProgress.setProgress((dat.talk_count_red*100)/(dat.talk_count_red+dat.talk_count_blue));
				
				}
			}
			
			
		}else {
			ll_talk.setVisibility(View.GONE);//设置隐藏
		}
		txt_program_name.setText(dat.name+"");//显示节目名称
		
		// Sets the first bubble's text early; the branches below may overwrite it with a random
		// comment.
		if (dat.topicComments!=null&&dat.topicComments.size()>0) {
			txt_chat.setText(dat.topicComments.get(0).getText()+"");//显示第一个对话内容
		}
		
		// over must be non-null here; when it is not "1" only the finished footer is hidden and
		// the loading footer keeps whatever visibility it already had.
		if (dat.over.equals("1")) {
			ll_item_bottom_over.setVisibility(View.VISIBLE);
			ll_item_bottom_loading.setVisibility(View.GONE);

		} else{
			ll_item_bottom_over.setVisibility(View.GONE);

		} 
		
		if (dat.topicComments!=null&&dat.topicComments.size()>0) {
	
		if (dat.topicComments.size()<1) {//没有评论
			ll_two_chat.setVisibility(View.INVISIBLE);
			ll_chat2.setVisibility(View.INVISIBLE);
		}else if(dat.topicComments.size()==1) {//有1个评论
			ll_two_chat.setVisibility(View.VISIBLE);
			ll_chat2.setVisibility(View.INVISIBLE);
			
			//第一个评论框
			laParams=(LinearLayout.LayoutParams)ll_chat.getLayoutParams();
		    // randomPosition(300) yields a left margin from 0 to 299 pixels, so the bubble appears
		    // at a different horizontal spot on each placement.
		    laParams.setMargins(randomPosition(300), 0, 0, 0);  
		    ll_chat.setLayoutParams(laParams);
			txt_chat.setText(dat.topicComments.get(0).getText()+"");
			ll_chat.startAnimation(alphaAnimationin);
			imageLoader.displayImage("http://radio.example/bbdt/"+dat.topicComments.get(0).getUserpic(), img_chat_touxiang,options);
			alphaAnimationin.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
					// Moves the single bubble to a new random left margin each time the animation
					// reports that it has ended.
					laParams=(LinearLayout.LayoutParams)ll_chat.getLayoutParams();
				    laParams.setMargins(randomPosition(300), 0, 0, 0);  
				    ll_chat.setLayoutParams(laParams);
					
				}
			});
		}else{//有两个评论
			ll_two_chat.setVisibility(View.VISIBLE);
			ll_chat2.setVisibility(View.VISIBLE);
			laParams=(LinearLayout.LayoutParams)ll_chat.getLayoutParams();
		    laParams.setMargins(randomPosition(300), 0, 0, 0);  
		    ll_chat.setLayoutParams(laParams);	
		    
			laParamstwo=(LinearLayout.LayoutParams)ll_chat2.getLayoutParams();
		    laParamstwo.setMargins(randomPosition(300), 0, 0, 0);  
		    ll_chat2.setLayoutParams(laParamstwo);
		    // i and e are drawn independently, so both bubbles can show the same comment; with two
		    // comments each pick is 0 or 1.
		    Random r=new Random();
		    int i=r.nextInt(dat.topicComments.size());
			txt_chat.setText(dat.topicComments.get(i).getText()+"");//第一个评论
			
			imageLoader.displayImage("http://radio.example/bbdt/"+dat.topicComments.get(i).getUserpic(), img_chat_touxiang,options);//第一个头像
			int e=r.nextInt(dat.topicComments.size());
			txt_chat2.setText(dat.topicComments.get(e).getText()+"");//第二个评论
			
			imageLoader.displayImage("http://radio.example/bbdt/"+dat.topicComments.get(e).getUserpic(), img_chat_touxiang2,options);//第二个头像
			// randomtime() is 5, 6 or 7 seconds, so the durations are 5000, 6000 or 7000 ms. The
			// first bubble runs once, not endlessly, so that its end listener rotates it.
			alphaAnimationin.setRepeatCount(0);
			alphaAnimationin.setDuration(randomtime()*1000);
			alphaAnimationintwo.setDuration(randomtime()*1000);
		ll_chat.startAnimation(alphaAnimationin);
		ll_chat2.startAnimation(alphaAnimationintwo);
		alphaAnimationin.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			
			// Each time the first bubble finishes it picks a new random comment, restarts with a
			// fresh 5–7 s duration, and jumps to a new margin, which keeps it cycling for as long
			// as the animation keeps ending.
			@Override
			public void onAnimationEnd(Animation arg0) {
				Random r=new Random();
				if (dat.topicComments.size()>0) {
					int e=r.nextInt(dat.topicComments.size());
					alphaAnimationin.setDuration(randomtime()*1000);
					ll_chat.startAnimation(alphaAnimationin);
					txt_chat.setText(dat.topicComments.get(e).getText()+"");
					// Unlike the other image calls this one passes no display options, so the
					// placeholder and fade-in configured in the constructor do not apply to it.
					imageLoader.displayImage("http://radio.example/bbdt/"+dat.topicComments.get(e).getUserpic(), img_chat_touxiang);
					laParams=(LinearLayout.LayoutParams)ll_chat.getLayoutParams();
				    laParams.setMargins(randomPosition(300), 0, 0, 0);
				    ll_chat.setLayoutParams(laParams);
				}
				
			}
		});
		
	
		alphaAnimationintwo.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				Random r=new Random();
				// No size check is needed here because this listener is installed only in the
				// branch with at least two comments, so nextInt always gets a positive bound.
				int e=r.nextInt(dat.topicComments.size());
				alphaAnimationintwo.setDuration(randomtime()*1000);
				ll_chat2.startAnimation(alphaAnimationintwo);       
				txt_chat2.setText(dat.topicComments.get(e).getText()+"");
				imageLoader.displayImage("http://radio.example/bbdt/"+dat.topicComments.get(e).getUserpic(), img_chat_touxiang2,options);
				imageLoader.displayImage("http://radio.example/bbdt/"+dat.topicComments.get(e).getUserpic(), img_chat_touxiang,options);
				LinearLayout.LayoutParams laParamstwo=(LinearLayout.LayoutParams)ll_chat2.getLayoutParams();
				laParamstwo.setMargins(randomPosition(300), 0, 0, 0);
				ll_chat2.setLayoutParams(laParamstwo);
			}
		});
		}
		} else {//没有评论
			ll_two_chat.setVisibility(View.INVISIBLE);
			ll_chat2.setVisibility(View.INVISIBLE);
		}

		
		// Closes the PlayActivity held in its static field, if one is set, before opening a new
		// one with this program's id.
		fl_now1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (PlayActivity.updataActivity != null) {// 如果已经打开了一个activity,那么就关闭上个activity
					PlayActivity.updataActivity.finish();
				}
				PlayActivity.create(act,String.valueOf(dat.id));
				
			}
		});

		
	}

	// ListVie内容负载
	public static ListViewEx<Progr> newListViewEx(final Context act, ListView lv) {
		// Builds the list adapter wrapper; the callback below supplies the view for each position.
		final ListViewEx<Progr> lve = new ListViewEx<Progr>(act, lv,
				new ListViewEx.IListViewItem<Progr>() {
					@Override
					public View run(final ListViewEx<Progr> lve, View vi, int i) {
						// Inflates a row and creates its holder only when the list has no view to
						// recycle; recycled views reuse the holder kept in their tag.
						if (vi == null) {
							vi = Sys.createView(R.layout.bibinow_list_item);
							vi.setTag(new Item_bbnowlist(vi));
						}
						// Any error while binding is logged and the view is still returned, so one
						// bad item does not stop the list from drawing, though that row may be
						// partly filled.
						try {
							((Item_bbnowlist) vi.getTag()).showItem(lve.get(i), i, act);
						} catch (Throwable err) {
							Sys.logErr(err);
						}
						return vi;
					}
				});
		lve.onItemClick = new ListViewEx.IListItem() {
			@Override
			public void run(int i, View vi) throws Exception {// 节目的观点点击事件
				Item_bbnowlist onl = (Item_bbnowlist) vi.getTag();
				Progr dat = lve.get(i);
			}
		};
		lve.onItemLongClick = new ListViewEx.IListItemBool() {
			@Override
			public boolean run(int i, View vi) throws Exception {
				Item_bbnowlist onl = (Item_bbnowlist) vi.getTag();
				Progr dat = lve.get(i);
				// Returning false leaves the long press unconsumed.
				return false;
			}
		};

		return lve;
	}

	public int randomtime() {// 产生随机动画时间
		Random r = new Random();
		// nextInt(3) returns 0, 1 or 2, and adding 5 gives a duration in seconds from 5 to 7
		// inclusive.
		int time = r.nextInt(3) + 5;
		return time;
	}

	public int randomPosition(int bound) {//产生评论的随机位置，
		Random r = new Random();
		// bound must be positive or nextInt throws IllegalArgumentException; the result ranges
		// from 0 to bound minus 1.
		int position = r.nextInt(bound);
		return position;
	}
}
