/*
 * Shows topic comments as a chat: a comment whose nickname equals the current user's goes on the
 * right, others go on the left. Each row hides the unused side with GONE. Avatars are loaded from
 * the fixed base URL plus dat.pic. newListViewEx builds the adapter with the usual
 * inflate-or-reuse pattern, keeping the holder as the view's tag. Its click handlers take no
 * action, and the long-press handler returns false.
 */
package com.bb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.bb.model.TopicText;
import com.bb.model.Var;
import com.df.global.ListViewEx;
import com.df.global.Sys;
import com.df.global.XMLid;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class Item_topic_comment {

	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public Item_topic_comment(View vi) {
		Sys.initView(this, vi);
		// Same display options as the library rows: one placeholder for loading, empty URI and
		// failure, memory and disk caching, and a 3000 ms fade.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.touxiang_huanchong)
		.showImageForEmptyUri(R.drawable.touxiang_huanchong)
		.showImageOnFail(R.drawable.touxiang_huanchong)
		.cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.displayer(new FadeInBitmapDisplayer(3000))
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	// 会话 布局
	@XMLid(R.id.itc_left)
	LinearLayout itc_left = null;

	@XMLid(R.id.imageViewIconL)
	ImageView imageViewIconL = null;

	@XMLid(R.id.textViewName)
	TextView textViewName = null;

	@XMLid(R.id.textViewCont)
	TextView textViewCont = null;

	@XMLid(R.id.textView3)
	TextView textView3 = null;

	@XMLid(R.id.itc_right)
	LinearLayout itc_right = null;

	@XMLid(R.id.textView_self_name)
	TextView textView_self_name = null;

	@XMLid(R.id.textView_selfcont)
	TextView textView_selfcont = null;

	@XMLid(R.id.imageViewIconR)
	ImageView imageViewIconR = null;

	/**
	 * dat.nickname must not be null because equals is called on it; matching is by nickname, not
	 * by user id.
	 */
	public void showItem(final TopicText dat, final int index, final Context act) {
		// own messages on the right, others on the left
		if (dat.nickname.equals(Var.getUser().nickname)) {
			// Both sides get an explicit visibility on every bind, because a recycled row may
			// still show the other layout.
			itc_left.setVisibility(View.GONE);
			itc_right.setVisibility(View.VISIBLE);
			textView_self_name.setText(dat.nickname);
			textView_selfcont.setText(dat.conment);
			// The right-hand avatar uses the same URL scheme as the left one: the fixed base
			// followed by dat.pic.
			imageLoader.displayImage("http://media.example/app/" + dat.pic, imageViewIconR, options);
		} else {
			itc_right.setVisibility(View.GONE);
			itc_left.setVisibility(View.VISIBLE);
			imageLoader.displayImage("http://media.example/app/" + dat.pic, imageViewIconL, options);
			textViewName.setText(dat.nickname);
			textViewCont.setText(dat.conment);
		}

	}

	/**
	 * Views are inflated only when vi is null; an exception while binding is logged, and the view
	 * is still returned.
	 */
	public static ListViewEx<TopicText> newListViewEx(final Context act,
			ListView lv) {
		final ListViewEx<TopicText> lve = new ListViewEx<TopicText>(act, lv,
				new ListViewEx.IListViewItem<TopicText>() {
					@Override
					public View run(ListViewEx<TopicText> lve, View vi,
							int index) {
						if (vi == null) {
							vi = Sys.createView(R.layout.item_topic_comment);
							vi.setTag(new Item_topic_comment(vi));
						}
						try {
							((Item_topic_comment) vi.getTag()).showItem(
									lve.get(index), index, act);
						} catch (Throwable e) {
							Sys.logErr(e);
						}
						return vi;
					}
				});
		// A tap reads the holder and the item but starts nothing.
		lve.onItemClick = new ListViewEx.IListItem() {
			@Override
			public void run(int index, View vi) throws Exception {
				Item_topic_comment tag = (Item_topic_comment) vi.getTag();
				final TopicText dat = lve.get(index);
			}

		};

		lve.onItemLongClick = new ListViewEx.IListItemBool() {
			@Override
			public boolean run(int index, View vi) throws Exception {
				Item_topic_comment tag = (Item_topic_comment) vi.getTag();
				final TopicText dat = lve.get(index);
				return false;
			}
		};

		return lve;
	}

}
