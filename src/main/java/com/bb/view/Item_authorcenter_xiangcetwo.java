/*
 * Fills a GridView with User photos, each loaded with a placeholder and a fade-in. Cells reuse
 * their view through a tag holding an Item_authorcenter_xiangcetwo. A plain click only looks up
 * the item. A long press offers deletion, but only when the context is AuthorcenterpictureActivity
 * and its Aprog belongs to the logged-in user. On confirmation, User.delhostpic is called with the
 * photo's pid, and the callback reports the result as a short message.
 */
package com.bb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.bb.activity.AuthorcenterpictureActivity;
import com.bb.bbdiantai.R;
import com.bb.dialog.Dialog_ok;
import com.bb.json.IDataRes;
import com.bb.model.User;
import com.bb.model.Var;
import com.df.global.ListViewEx;
import com.df.global.ListViewEx.IListItem;
import com.df.global.ListViewEx.IListItemBool;
import com.df.global.ListViewEx.IListViewItem;
import com.df.global.Sys;
import com.df.global.XMLid;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class Item_authorcenter_xiangcetwo {
	@XMLid(R.id.imageView_xiangce)
	ImageView imageView_xiangce = null;
	DisplayImageOptions options;  
	ImageLoader imageLoader = ImageLoader.getInstance();
	public Item_authorcenter_xiangcetwo(View vi) {
		Sys.initView(this, vi); 
		// FadeInBitmapDisplayer(3000) fades each loaded image in over 3000 ms, which is three
		// seconds. The other options match a cached, downsampled RGB_565 load with a single
		// placeholder.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.touxiang_huanchong) //图片加载期间显示的图片
		.showImageForEmptyUri(R.drawable.touxiang_huanchong)
		.showImageOnFail(R.drawable.touxiang_huanchong)
		.cacheInMemory(true)
		.cacheOnDisc(true) 
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.displayer(new FadeInBitmapDisplayer(3000))
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	public void showItem(User dat, int index, Context act) {
		// A null hostpic is joined as "null" rather than leaving an empty URI.
		imageLoader.displayImage("http://media.example/bbdt/"+dat.hostpic, imageView_xiangce, options);
	}

	public static ListViewEx<User> newListViewEx(final Context act,
			GridView lv) {
		// The grid is passed straight to ListViewEx. Views it offers for reuse come back through
		// vi in run.
		final ListViewEx<User> lve = new ListViewEx<User>(act, lv,
				new IListViewItem<User>() {
					@Override
					public View run(ListViewEx<User> lve, View vi, int index) {
						if (vi == null) {
							vi = Sys.createView(R.layout.item_authorcenter_xiangcetwo);
							vi.setTag(new Item_authorcenter_xiangcetwo(vi));
						}
						try {
							((Item_authorcenter_xiangcetwo) vi.getTag())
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
				Item_authorcenter_xiangcetwo tag = (Item_authorcenter_xiangcetwo) vi
						.getTag();
				final User dat = lve.get(index);
			}
		};
		lve.onItemLongClick = new IListItemBool() {
			@Override
			public boolean run(int index, View vi) throws Exception {
				Item_authorcenter_xiangcetwo tag = (Item_authorcenter_xiangcetwo) vi
						.getTag();
				final User dat = lve.get(index);
				// The instanceof test comes before the cast, so other contexts skip deletion.
				// hostid is the receiver of equals, so Aprog and its hostid must be non-null here.
				if(act instanceof AuthorcenterpictureActivity && ((AuthorcenterpictureActivity) act).Aprog.hostid.equals(Var.getUser().userid)){
					final Dialog_ok dOk = new Dialog_ok(act);
					dOk.show("提示", "确认删除吗？", new Sys.OnClickListener() {
						@Override
						public void run(View vi) throws Exception {
							// The dialog is closed before the request starts, so one confirmation
							// sends one request.
							dOk.close();
							// dat is final so the nested callbacks can use its pid after the
							// long-press handler has returned.
							User.delhostpic(dat.pid, new IDataRes() {
								@Override
								public void run(String data, String info,
										int status) {
									// Var.loadStop runs for both outcomes, before the message is
									// shown.
									Var.loadStop();
									// A status of 0 or below counts as failure. For example, 0
									// shows the failure text and 1 shows the success text.
									if (status < 1) {
										Sys.msg("删除失败！");
									} else {
										Sys.msg("删除成功！");
									}
								}
							});
						}
					}); 
				}
				// Returns false in every branch, including after the dialog has been shown.
				return false;
			}
		};
		return lve;
	}

}
