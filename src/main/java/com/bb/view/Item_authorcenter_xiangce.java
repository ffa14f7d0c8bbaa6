/*
 * Shows a list of photo thumbnails, one per User, inside a LinearLayout, loading each image with
 * Universal Image Loader. Rows reuse their view through a tag holding an
 * Item_authorcenter_xiangce, which keeps the image view and its display options. Any click stops
 * the author-center player and opens AuthorcenterpictureActivity for the host of the Progr given
 * at creation. A long press does nothing beyond returning false.
 */
package com.bb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bb.activity.AuthorcenterActivity;
import com.bb.activity.AuthorcenterpictureActivity;
import com.bb.bbdiantai.R;
import com.bb.model.Progr;
import com.bb.model.User;
import com.df.global.ListViewEx;
import com.df.global.ListViewEx.IListItem;
import com.df.global.ListViewEx.IListItemBool;
import com.df.global.ListViewEx.IListViewItem;
import com.df.global.Sys;
import com.df.global.XMLid;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class Item_authorcenter_xiangce {
	@XMLid(R.id.imageView_xiangce)
	ImageView imageView_xiangce = null;
	DisplayImageOptions options;
	/**
	 * A process-wide loader instance. Universal Image Loader has to be initialised with a
	 * configuration before displayImage is called.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();

	public Item_authorcenter_xiangce(View vi) {
		Sys.initView(this, vi);
		// One placeholder covers loading, an empty URI, and a failed load. RGB_565 takes 2 bytes
		// per pixel instead of 4, so a 1000×1000 image needs about 2 MB instead of 4 MB.
		// IN_SAMPLE_INT additionally shrinks large images by a whole-number factor.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.occupying)
				.showImageForEmptyUri(R.drawable.occupying)
				.showImageOnFail(R.drawable.occupying).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void showItem(User dat, int index, Context act) {
		// The address is a fixed base followed by hostpic. In Java, a null hostpic is joined as
		// the text "null".
		imageLoader.displayImage("http://media.example/bbdt/" + dat.hostpic, imageView_xiangce,
				options);
	}

	/**
	 * xprog is captured by the click handler, so it must stay valid for as long as the list is in
	 * use.
	 */
	public static ListViewEx<User> newListViewEx(final Context act,
			LinearLayout lv, final Progr xprog) {
		final ListViewEx<User> lve = new ListViewEx<User>(act, lv,
				new IListViewItem<User>() {
					@Override
					public View run(ListViewEx<User> lve, View vi, int index) {
						if (vi == null) {
							vi = Sys.createView(R.layout.item_authorcenter_xiangce);
							vi.setTag(new Item_authorcenter_xiangce(vi));
						}
						try {
							((Item_authorcenter_xiangce) vi.getTag())
									.showItem(lve.get(index), index, act);
						} catch (Throwable e) {
							Sys.logErr(e);
						}
						return vi;
					}
				});
		lve.onItemClick = new IListItem() {
			@Override
			public void run(int index, View vi) throws Exception {
				Item_authorcenter_xiangce tag = (Item_authorcenter_xiangce) vi
						.getTag();
				User dat = lve.get(index);
				AuthorcenterActivity.isAuthorcenterActivity.auPlayer.stop();
				// The target depends only on xprog.hostid. Every thumbnail therefore opens the
				// same host's gallery, whichever index was clicked.
				AuthorcenterpictureActivity.create(act,xprog.hostid);
			}
		};
		lve.onItemLongClick = new IListItemBool() {
			@Override
			public boolean run(int index, View vi) throws Exception {
				Item_authorcenter_xiangce tag = (Item_authorcenter_xiangce) vi
						.getTag();
				User dat = lve.get(index);
				return false;
			}
		};
		return lve;
	}

}
