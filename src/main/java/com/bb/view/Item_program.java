/*
 * Binds one program row in a list: title, type, host, the two side labels, an avatar, hot and new
 * badges, a play-state marker and, for talk items, a red-versus-blue vote bar. Up to two comment
 * rows, taken from clist.get(index), fade in on a loop. Each cycle uses a fresh animation lasting
 * 7 to 9 seconds. When there are two or more comments, each cycle also shows a newly picked random
 * comment. newListViewEx builds the ListViewEx adapter, which inflates or recycles row views,
 * keeps an Item_program as each view's tag and wires taps to open a playback screen.
 */
package com.bb.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bb.activity.MainActivity;
import com.bb.activity.Main_playActivity;
import com.bb.activity.PlayActivity;
import com.bb.bbdiantai.R;
import com.bb.model.Comment;
import com.bb.model.Progr;
import com.bb.model.Var;
import com.df.global.ListViewEx;
import com.df.global.Sys;
import com.df.global.XMLid;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/**
 * Holder for one row view; the row keeps it as its tag, so a recycled view reuses the same holder
 * and its fields.
 */
public class Item_program {

	// 每个子item的布局
	@XMLid(R.id.viewToday)
	LinearLayout viewToday = null;

	// 话题还是点播
	@XMLid(R.id.textView_type)
	TextView textView_type = null;

	@XMLid(R.id.imageView_more)
	ImageView imageView_more = null;

	@XMLid(R.id.viewNormal)
	LinearLayout viewNormal = null;

	@XMLid(R.id.textCommNum)
	TextView textCommNum = null;

	@XMLid(R.id.comment_up)
	LinearLayout comment_up = null;

	@XMLid(R.id.imageView_up)
	ImageView imageView_up = null;

	@XMLid(R.id.textView_up)
	TextView textView_up = null;

	@XMLid(R.id.imageViewIcon)
	ImageView imageViewIcon = null;

	@XMLid(R.id.imageViewPlay)
	ImageView imageViewPlay = null;

	@XMLid(R.id.textViewTitl)
	TextView textViewTitl = null;

	@XMLid(R.id.imageView_hot)
	ImageView imageView_hot = null;

	@XMLid(R.id.imageView_new)
	ImageView imageView_new = null;
	
	@XMLid(R.id.viewtalk_num)
	LinearLayout viewtalk_num = null;	

	@XMLid(R.id.textViewLeft)
	TextView textViewLeft = null;

	@XMLid(R.id.textViewRight)
	TextView textViewRight = null;

	@XMLid(R.id.viewTalk)
	LinearLayout viewTalk = null;

	@XMLid(R.id.textView_redtalk)
	TextView textView_redtalk = null;

	@XMLid(R.id.seekBar1)
	SeekBar seekBar1 = null;

	@XMLid(R.id.textView_bluetalk)
	TextView textView_bluetalk = null;

	@XMLid(R.id.textView_anchor)
	TextView textView_anchor = null;
	
	@XMLid(R.id.comment_below)
	LinearLayout comment_below = null;
	
	@XMLid(R.id.imageView_below)
	ImageView imageView_below= null;
	
	@XMLid(R.id.textView_below)
	 public TextView textView_below = null;
	
	@XMLid(R.id.linearlayout_seekbar)
	LinearLayout linearlayout_seekbar = null;
	
	/**
	 * Both are replaced on every showItem call, so a recycled row starts new animations instead of
	 * the previous item's; two instances let the upper and lower comment rows run with different
	 * durations.
	 */
	Animation alphaAnimationin;
	Animation alphaAnimationintwo;
	
	long starttime = 0;
	
	/**
	 * The annotated fields start null and nothing else in this class assigns them, so showItem
	 * depends on Sys.initView having filled them from vi.
	 */
	public Item_program(View vi) {
		Sys.initView(this, vi);
	}

	/**
	 * Every view is rebound on each call because the holder may come from another item. clist must
	 * hold an entry at the same index as the program in lve.
	 */
	public void showItem(final ListViewEx<Progr> lve, final Progr dat, final int index,
			final Context act,final ArrayList<ArrayList<Comment>> clist) {
		starttime = System.currentTimeMillis();
		textView_type.setText(dat.type);
		textView_redtalk.setText(dat.The_red);
		textView_bluetalk.setText(dat.The_blue);
		textView_anchor.setText(dat.anchor);
		textViewTitl.setText(dat.name);
		Var.setImage(dat.userpic, imageViewIcon,true, true);

		alphaAnimationin = AnimationUtils.loadAnimation(act, R.anim.main_playcomment); 
		alphaAnimationintwo = AnimationUtils.loadAnimation(act, R.anim.main_playcomment); 

		
		// Runs once: the end listeners below start the next cycle.
		alphaAnimationin.setRepeatCount(0);

			// With zero comments both rows become INVISIBLE, which keeps their layout space. With
			// one comment only the upper row shows. With more, both rows show random picks.
			if (clist.get(index).size()<1){

				comment_up.setVisibility(View.INVISIBLE);
				comment_below.setVisibility(View.INVISIBLE);
			}else if(clist.get(index).size()==1){ 

				comment_up.setVisibility(View.VISIBLE);
				comment_below.setVisibility(View.INVISIBLE);
				
				textView_up.setText((clist.get(index).get(0).text));
				Var.setImage(clist.get(index).get(0).userpic, imageView_up,true, true);

				// randomtime gives 7, 8 or 9, so the fade lasts 7000, 8000 or 9000 ms.
				alphaAnimationin.setDuration(randomtime()*1000); 
				comment_up.startAnimation(alphaAnimationin); 
				
				alphaAnimationin.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {

					}
					@Override
					public void onAnimationRepeat(Animation arg0) {

					}
					@Override
					public void onAnimationEnd(Animation arg0) {
						// restart with a fresh animation of a new random length
						Animation alphaAnimationin  = AnimationUtils.loadAnimation(act, R.anim.main_playcomment); 
						alphaAnimationin.setAnimationListener(this);
						alphaAnimationin.setDuration(randomtime()*1000); 
						comment_up.startAnimation(alphaAnimationin); 
					}
				});				
					
			}else{
				Random random = new Random();
				// j and k are drawn independently from 0 to size-1, so both rows can show the same
				// comment; with size 3, for example, j=2 and k=2 is possible.
				int j = random.nextInt(clist.get(index).size());
				textView_up.setText((clist.get(index).get(j).text));
				Var.setImage(clist.get(index).get(j).userpic, imageView_up,true, true);
				int k = random.nextInt(clist.get(index).size());
				textView_below.setText((clist.get(index).get(k).text));
				Var.setImage(clist.get(index).get(k).userpic, imageView_below,true, true);
				
				comment_up.setVisibility(View.VISIBLE);				
				comment_below.setVisibility(View.VISIBLE);				
				alphaAnimationintwo.setDuration(randomtime()*1000); 
				alphaAnimationin.setDuration(randomtime()*1000); 
				comment_up.startAnimation(alphaAnimationin); 				
				comment_below.startAnimation(alphaAnimationintwo); 
				
				alphaAnimationin.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {

					}
					@Override
					public void onAnimationRepeat(Animation arg0) {

					}					
					@Override
					public void onAnimationEnd(Animation arg0) {
						
						// This chain changes only the upper row; the lower row runs its own chain
						// from alphaAnimationintwo, so the two rows fade on separate timers.
						Animation alphaAnimationin  = AnimationUtils.loadAnimation(act, R.anim.main_playcomment); 					
						alphaAnimationin.setAnimationListener(this);
						
						// show another random comment on each cycle
						Random random=new Random();
						int j = random.nextInt(clist.get(index).size());
						textView_up.setText((clist.get(index).get(j).text));
						Var.setImage(clist.get(index).get(j).userpic, imageView_up,true, true);
						
						alphaAnimationin.setDuration(randomtime()*1000); 
						comment_up.startAnimation(alphaAnimationin); 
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
						Animation alphaAnimationin  = AnimationUtils.loadAnimation(act, R.anim.main_playcomment); 					
						alphaAnimationin.setAnimationListener(this);
						Random random=new Random();
						int k = random.nextInt(clist.get(index).size());
						textView_below.setText((clist.get(index).get(k).text));
						Var.setImage(clist.get(index).get(k).userpic, imageView_below,true, true);
						alphaAnimationin.setDuration(randomtime()*1000); 
						comment_below.startAnimation(alphaAnimationin); 
					}
				});	
				
			}
		


		// A nonzero orderid shows the hot badge and removes the new badge from the layout.
		if (dat.orderid != 0) {
			this.imageView_hot.setVisibility(View.VISIBLE);
			this.imageView_new.setVisibility(View.GONE);
		} else {
			this.imageView_hot.setVisibility(View.GONE);
			Calendar calendar = Calendar.getInstance();
			// The new badge shows only when this adjusted current-date value equals the converted
			// start value of the program; otherwise it is INVISIBLE and keeps its space, unlike
			// the GONE case above.
			int currentday = Sys.getDateInt(calendar) + 100;
			long stTime = Var.longTime(dat.st);
			if (currentday == stTime) {
				imageView_new.setVisibility(View.VISIBLE);
			} else {
				imageView_new.setVisibility(View.INVISIBLE);
			}
		}

		// Selected only when this program is the current one and the player is playing, so a
		// paused current program shows as unselected.
		if (Var.isCurrentPlay(dat) && Var.mediaGet().isPlaying()) {
			imageViewPlay.setSelected(true);
		} else {
			imageViewPlay.setSelected(false);
		}
		// When the host is MainActivity, Randomstop is called before Main_playActivity is opened
		// for this program.
		viewToday.setOnClickListener(new Sys.OnClickListener() {
			
			@Override
			public void run(View vi) throws Exception {
				if (act instanceof MainActivity) {
					((MainActivity)act).Randomstop();
				}
				Main_playActivity.create(act, dat);
			}
		});

		if (dat.isTalk()) {
			linearlayout_seekbar.setVisibility(View.VISIBLE);
			// sum is forced to 1 when both counts are zero, which avoids dividing by zero.
			// Progress is then 0. Integer division applies: red 3, blue 1 and max 100 give 3*100/4
			// = 75.
			int sum = (dat.red_num + dat.blue_num);
			if (sum == 0) {
				sum = 1;
			}
			textViewLeft.setText("" + dat.red_num);
			textViewRight.setText("" + dat.blue_num);
			seekBar1.setProgress(dat.red_num * seekBar1.getMax() / sum);
		} else {
			linearlayout_seekbar.setVisibility(View.GONE);
		}
		textCommNum.setText(dat.total);

		// the seek bar only displays the vote ratio, so touches are swallowed
		seekBar1.setOnTouchListener(new View.OnTouchListener(){
			  @Override
			  public boolean onTouch(View arg0, MotionEvent arg1)
			  {
			   return true;
			  }});
	}

	public static ListViewEx<Progr> newListViewEx(final Context act,
			ListView lv,final ArrayList<ArrayList<Comment>> cl) {
		// A null vi means there is no view to recycle, so the layout is inflated and a new holder
		// is attached as its tag; otherwise the existing holder is reused.
		final ListViewEx<Progr> lve = new ListViewEx<Progr>(act, lv,
				new ListViewEx.IListViewItem<Progr>() {
					@Override
					public View run(ListViewEx<Progr> lve, View vi, int index) {
						if (vi == null) {
							vi = Sys.createView(R.layout.item_program);
							vi.setTag(new Item_program(vi));
						}
						// A failure while binding one row is logged and the view is still
						// returned, so one bad item does not break the list.
						try {
							((Item_program) vi.getTag()).showItem(lve,
									lve.get(index), index, act,cl);
						} catch (Throwable e) {
							Sys.logErr(e);
						}
						return vi;
					}
				});
		// A tap on the row opens PlayActivity with the program id turned into a string, after
		// Randomstop when the host is MainActivity.
		lve.onItemClick = new ListViewEx.IListItem() {

			@Override
			public void run(int index, View vi) throws Exception {
				Item_program tag = (Item_program) vi.getTag();
				final Progr dat = lve.get(index);
				if (act instanceof MainActivity) {
					((MainActivity)act).Randomstop();
				}
				PlayActivity.create(act, dat.id+"");
			}

		};

		lve.onItemLongClick = new ListViewEx.IListItemBool() {
			@Override
			public boolean run(int index, View vi) throws Exception {
				Item_program tag = (Item_program) vi.getTag();
				final Progr dat = lve.get(index);
				return false;
			}
		};

		return lve;
	}

	/**
	 * nextInt(3) yields 0 to 2, so the result is 7, 8 or 9, which callers treat as seconds.
	 */
	public int randomtime() {
		Random ran=new Random();
		return ran.nextInt(3)+7;
	    
	}
}
