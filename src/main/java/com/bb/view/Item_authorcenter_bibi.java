/*
 * Fills one comment row in the author-center list. newListViewEx builds a ListViewEx over a
 * LinearLayout. It inflates the row layout only when no recycled view is offered, keeps an
 * instance of this class in the view's tag and calls showItem for each position. showItem sets the
 * reply marker and the timestamp. It then shows one content area based on issound: 0 for text, 1
 * for voice, 2 for a face picture with its own play state. Tapping a row stops the author center
 * player, closes any open play screen and opens the play screen for the comment's program. A long
 * press is not consumed.
 */
package com.bb.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bb.activity.AuthorcenterActivity;
import com.bb.activity.PlayActivity;
import com.bb.bbdiantai.R;
import com.bb.model.Comment;
import com.bb.model.Var;
import com.bb.model.VoicePic;
import com.df.global.ListViewEx;
import com.df.global.Sys;
import com.df.global.XMLid;

import java.util.Calendar;

public class Item_authorcenter_bibi {

	@XMLid(R.id.imageView_left)
	ImageView imageView_left = null;// 头像

	@XMLid(R.id.textView_huifu)
	TextView textView_huifu = null;

	@XMLid(R.id.textView_time)
	TextView textView_time = null;// 时间

	@XMLid(R.id.textViewInfo)
	TextView textViewInfo = null;// 评论内容

	@XMLid(R.id.layout_playface)
	LinearLayout layout_playface = null;// 单立pic

	@XMLid(R.id.imageView_face)
	ImageView imageView_face = null;

	@XMLid(R.id.imageView_play)
	ImageView imageView_play = null;// 播放暂停图标

	@XMLid(R.id.viewVoiceall)
	LinearLayout viewVoiceall = null;// 语音背景

	@XMLid(R.id.viewVoice)
	LinearLayout viewVoice = null;// 语音

	@XMLid(R.id.imageViewVoice)
	ImageView imageViewVoice = null;// 语音播放图标

	@XMLid(R.id.textViewVoiceTime)
	TextView textViewVoiceTime = null;

	@XMLid(R.id.textView_src)
	TextView textView_src = null;// 节目来源说明

	@XMLid(R.id.imageView_right)
	ImageView imageView_right = null;

	public void showItem(final Comment dat, final int index,
			final Context act, final ListViewEx<Comment> lve) {

		String text_huifu = "";
		// renickname must not be null; when empty the text stays "", and setting it still clears
		// what a recycled row showed before.
		if (dat.renickname.length() > 0) {
			text_huifu = text_huifu
					+ " <font color='#FF888888'>回复</font> <font color='#e9604a'>"
					+ dat.renickname + "</font>";
		}

		textView_huifu.setText(Html.fromHtml(text_huifu));

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(dat.time);
		// Both dates pass through Sys.getDateInt, so only the calendar day is compared; a comment
		// from earlier today shows time only, while one from yesterday goes to Var.getData.
		int cur = Sys.getDateInt(calendar);

		int today = Sys.getDateInt(Calendar.getInstance());
		
		if (cur == today) {
			// 当天 仅显示时间
			textView_time.setText(Var.getTimeOnly(dat.time));
		} else {
			textView_time.setText(Var.getData(dat.time));
		}
		
		// 文本内容
		if (dat.issound == 0) {
			textViewInfo.setVisibility(View.VISIBLE);
			
			textViewInfo.setText(dat.conment);
		} else {
			textViewInfo.setVisibility(View.GONE);
		}
		// 语音内容
		if (dat.issound == 1) {
			textViewVoiceTime.setText(dat.mp3time + "");//语音时长
			viewVoiceall.setVisibility(View.VISIBLE);

		} else {
			viewVoiceall.setVisibility(View.GONE);
		}
		// 表情内容
		if (dat.issound == 2) {
			layout_playface.setVisibility(View.VISIBLE);

			// While the comment plays, the animation drawable is set as background and started;
			// otherwise a still image replaces it.
			if (dat.isPlaying) {
				imageView_play.setBackgroundResource(R.drawable.animation_face);
				AnimationDrawable ad = (AnimationDrawable) imageView_play
						.getBackground();
				ad.start();
			} else {

				imageView_play.setBackgroundResource(R.drawable.voiceface_play3);
			}

			// voice.filename is treated as a 1-based position in the VoicePic list: filename 1
			// reads entry 0, and 0 or a value past the list size throws.
			VoicePic voiceS = VoicePic.get().get(dat.voice.filename - 1);
			imageView_face.setImageResource(voiceS.pic);

			// Tapping the face picture plays the comment through dat.play, which is handed lve.
			imageView_face.setOnClickListener(new Sys.OnClickListener() {
				@Override
				public void run(View vi) throws Exception {
					dat.play(lve);
				}
			});
		} else {
			layout_playface.setVisibility(View.GONE);
		}

		textView_src.setText(dat.name);

		// 播放状态显示
		if (dat.isPlaying) {
			imageViewVoice.setBackgroundResource(R.drawable.animation_play);
			AnimationDrawable ad = (AnimationDrawable) imageViewVoice
					.getBackground();
			ad.start();
		} else {
			imageViewVoice.setBackgroundResource(R.drawable.yuyin_0303);
		}

		// Only voice rows get this listener. A recycled non-voice row may keep an earlier one, but
		// its viewVoiceall is hidden.
		if (dat.issound == 1) {
			viewVoiceall.setOnClickListener(new Sys.OnClickListener() {
				@Override
				public void run(View vi) throws Exception {
					dat.play(lve);
				}
			});
		}
	}

	// 绑定新的List
	public static ListViewEx<Comment> newListViewEx(final Context act,
			LinearLayout lv) {
		final ListViewEx<Comment> lve = new ListViewEx<Comment>(act, lv,
				new ListViewEx.IListViewItem<Comment>() {

					@Override
					public View run(ListViewEx<Comment> lv, View cv, int index) {
						// A view is inflated and given its holder only when no recycled view is
						// passed in, so later rows reuse the holder in the tag.
						if (cv == null) {
							cv = Sys.createView(R.layout.item_authorcenter_bibi);
							cv.setTag(new Item_authorcenter_bibi(cv));
						}
						// Any error while filling the row is logged, and the view is still
						// returned so the list keeps drawing.
						try {
							((Item_authorcenter_bibi) cv.getTag()).showItem(
									lv.get(index), index, act, lv);
						} catch (Throwable e) {
							Sys.logErr(e);
						}
						return cv;
					}

				});
		lve.onItemClick = new ListViewEx.IListItem() {
			@Override
			public void run(int index, View vi) throws Exception {
				Item_authorcenter_bibi tag = (Item_authorcenter_bibi) vi
						.getTag();
				// The author center player must already exist here, because its activity is
				// reached through a static field and stopped before the new screen opens.
				Comment dat = lve.get(index);
				
				// 停止作者中心的播放器
				AuthorcenterActivity.isAuthorcenterActivity.auPlayer.stop();
				// 关闭已打开的播放界面
				if(PlayActivity.updataActivity != null){
					// An open play screen is finished first, so that only the one for this program
					// remains.
					PlayActivity.updataActivity.finish();
				}
				
				
				// The program id is passed to the play screen as a string.
				PlayActivity.create(act,dat.programid+"");
			}
		};

		lve.onItemLongClick = new ListViewEx.IListItemBool() {
			@Override
			public boolean run(int index, View vi) throws Exception {
				Item_authorcenter_bibi tag = (Item_authorcenter_bibi) vi
						.getTag();
				final Comment dat = lve.get(index);
				// Returning false leaves the long press unconsumed.
				return false;
			}
		};
		return lve;
	}

	/**
	 * The row view must already be inflated from item_authorcenter_bibi, whose ids the annotated
	 * fields name.
	 */
	public Item_authorcenter_bibi(View vi) {
		Sys.initView(this, vi);
	}
}
