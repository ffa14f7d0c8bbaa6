/*
 * Binds one row of the program library: name, type padded with spaces, info text and a picture
 * fetched by the image loader. When the host is Center_recording, it also hands the row to that
 * activity to set its day label. Tapping the picture pauses playback if this row is marked
 * selected, otherwise plays this program, then refreshes the list. A row tap opens PlayActivity
 * after closing any existing one. A long press asks for confirmation, then deletes the record on
 * the server and removes the row when the server reports success.
 */
package com.bb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bb.activity.Center_recording;
import com.bb.activity.PlayActivity;
import com.bb.bbdiantai.R;
import com.bb.dialog.Dialog_ok;
import com.bb.json.IDataRes;
import com.bb.model.Progr;
import com.bb.model.Var;
import com.df.global.ListViewEx;
import com.df.global.Sys;
import com.df.global.XMLid;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class Item_recording {

	// 节目库布局

	@XMLid(R.id.itemrecording_pic)
	RelativeLayout itemrecording_pic = null;

	@XMLid(R.id.imageView1)
	ImageView imageView1 = null;

	@XMLid(R.id.imageView2)
	ImageView imageView2 = null;

	@XMLid(R.id.listen)
	LinearLayout listen = null;

	@XMLid(R.id.textView_name)
	TextView textView_name = null;

	@XMLid(R.id.textView_type)
	TextView textView_type = null;

	@XMLid(R.id.textView_Info)
	TextView textView_Info = null;

	@XMLid(R.id.textView_ir_day)
	public TextView textView_ir_day = null;

	@XMLid(R.id.View_ir_today)
	public View View_ir_today = null;

	/**
	 * The loader is a shared singleton; each holder builds its own options in the constructor.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public Item_recording(View vi) {
		Sys.initView(this, vi);
		// The same placeholder appears while loading, for an empty URI and on failure; images are
		// cached in memory and on disk and fade in over 3000 ms as RGB_565.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.touxiang_huanchong)
		.showImageForEmptyUri(R.drawable.touxiang_huanchong)
		.showImageOnFail(R.drawable.touxiang_huanchong).cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.displayer(new FadeInBitmapDisplayer(3000))
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void showItem(final Progr dat, final int index, final Context act,
			final ListViewEx<Progr> lve) {
		textView_name.setText(dat.name);
		textView_type.setText("  " + dat.type + "  ");
		textView_Info.setText(dat.info);
		// The picture URL is the fixed base with dat.pic appended.
		imageLoader.displayImage("http://media.example/app/" + dat.pic, imageView1,options);
		
		// setDay receives this holder and the index, so it can reach the public textView_ir_day
		// and View_ir_today fields.
		if (act instanceof Center_recording) {
			Center_recording cr = (Center_recording) act;
			cr.setDay(this, index);
		}
		// Selected only when this program is current and playing; the click handler below relies
		// on this flag.
		if (Var.isCurrentPlay(dat) && Var.mediaGet().isPlaying()) {
			itemrecording_pic.setSelected(true);
		} else {
			itemrecording_pic.setSelected(false);
		}
		itemrecording_pic.setOnClickListener(new Sys.OnClickListener() {
			@Override
			public void run(View vi) throws Exception {
				// The tap toggles playback, and lve.update rebinds the rows so every selected flag
				// matches the new playback state.
				if (itemrecording_pic.isSelected()) {
					Var.pausePlay();
				} else {
					Var.setPlay(dat);

				}
				lve.update();
			}
		});
	}

	public static ListViewEx<Progr> newListViewEx(final Context act, ListView lv) {
		final ListViewEx<Progr> lve = new ListViewEx<Progr>(act, lv,
				new ListViewEx.IListViewItem<Progr>() {
					@Override
					public View run(ListViewEx<Progr> lve, View vi, int index) {
						if (vi == null) {
							vi = Sys.createView(R.layout.item_recording);
							vi.setTag(new Item_recording(vi));
						}
						try {
							((Item_recording) vi.getTag()).showItem(
									lve.get(index), index, act, lve);
						} catch (Throwable e) {
							Sys.logErr(e);
						}
						return vi;
					}
				});
		lve.onItemClick = new ListViewEx.IListItem() {
			@Override
			public void run(int index, View vi) throws Exception {
				Item_recording tag = (Item_recording) vi.getTag();
				final Progr dat = lve.get(index);
				// Any PlayActivity already held in updataActivity is finished first, so the old
				// play screen closes before the new one opens.
				if (PlayActivity.updataActivity != null) {
					PlayActivity.updataActivity.finish();
				}
				PlayActivity.create(act, dat.id + "");
			}

		};

		lve.onItemLongClick = new ListViewEx.IListItemBool() {
			@Override
			public boolean run(final int index, View vi) throws Exception {
				Item_recording tag = (Item_recording) vi.getTag();
				final Progr dat = lve.get(index);

				final Dialog_ok dok = new Dialog_ok(act);
				// index and dat are captured at long-press time; the dialog is closed before the
				// delete request is sent.
				dok.show("删除本条记录?", "", new Sys.OnClickListener() {
					@Override
					public void run(View vi) throws Exception {
						dok.close();
						Progr.dellisten(Var.getUser().userid, dat.id,
								new IDataRes() {
									@Override
									public void run(String data, String info,
											int status) {
										// Only status 1 removes the row at the captured index and
										// redraws the list; any other status shows the server's
										// info text.
										if (status == 1) {
											Sys.msg("删除成功");
											lve.del(index);
											lve.update();
										} else {
											Sys.msg(info);
										}
									}
								});
					}
				});
				// The long press is reported as handled.
				return true;
			}
		};
		return lve;
	}
}
