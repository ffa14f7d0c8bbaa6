/*
 * Shows downloaded and downloading programmes (Progr) as list rows with icon, text, progress bar,
 * size and state. An item counts as finished when sizeTrans equals sizeFile. A finished row's
 * state icon toggles playback, and tapping the row opens PlayActivity. For an unfinished row,
 * tapping resumes a paused download or marks an active one as paused. Both paths call lve.update()
 * so the rows redraw from the changed Progr.
 */
package com.bb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bb.activity.PlayActivity;
import com.bb.bbdiantai.R;
import com.bb.model.Progr;
import com.bb.model.Var;
import com.df.global.ListViewEx;
import com.df.global.Sys;
import com.df.global.XMLid;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class Item_down {

	ImageLoader imageLoader = ImageLoader.getInstance();
	@XMLid(R.id.imageViewIcon)
	ImageView imageViewIcon=null;
	@XMLid(R.id.imageViewState)
	ImageView imageViewState=null;
	@XMLid(R.id.textViewTitl)
	TextView textViewTitl=null;
	@XMLid(R.id.textViewType)
	TextView textViewType=null;
	@XMLid(R.id.textViewCont)
	TextView textViewCont=null;
	//下载
	@XMLid(R.id.imageViewDown)
	ImageView imageViewDown=null;
	@XMLid(R.id.textViewDown)
	TextView textViewDown=null;
	/**
	 * The filled fraction is sizeTrans / sizeFile scaled to the bar's max.
	 */
	@XMLid(R.id.progressBar1)
	ProgressBar progressBar1 = null;//进度
	@XMLid(R.id.textViewSize)
	TextView textViewSize=null;
	DisplayImageOptions options;//图片显示
	/**
	 * The placeholder drawable covers loading, empty URI and failure, with a 3000 ms fade-in.
	 */
	public Item_down(View vi) {
		Sys.initView(this, vi);
		
		options=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.touxiang_huanchong) 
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
	public void showItem(final ListViewEx<Progr> lve,final Progr dat,final  int index
			,final Context act) {
		imageLoader.displayImage("http://app.example/bbdt/"+dat.pic, imageViewIcon, options);
		textViewTitl.setText(dat.name);	  
		textViewCont.setText(dat.info);	
		textViewType.setText(dat.type);	
		// The divisor is raised to at least 1 so that a sizeFile of 0 cannot cause division by
		// zero. Example: sizeTrans 512, max 100, sizeFile 1024 gives 51200 / 1024 = 50.
		// Multiplying before dividing stops small fractions from truncating to 0.
		long val = dat.sizeFile;
		if (val < 1) {
			val = 1;
		}
		progressBar1.setProgress((int) (dat.sizeTrans * progressBar1.getMax()   / val));
		String size = "";	
		// A record with both sizes at 0 also takes this finished branch.
		if (dat.sizeFile == dat.sizeTrans) {
			size = Sys.getByte(dat.sizeFile);
			textViewDown.setText("已完成");
			progressBar1.setVisibility(View.INVISIBLE);
			imageViewDown.setVisibility(View.INVISIBLE);
			// selected marks the row whose programme is both current and playing.
			if (Var.isCurrentPlay(dat) && Var.mediaGet().isPlaying()) {//当前正在播放这条
				imageViewState.setSelected(true);
			} else {
				imageViewState.setSelected(false);				
			}
			imageViewState.setOnClickListener(new Sys.OnClickListener() {
				@Override
				public void run(View vi) throws Exception {
					// The toggle reads the selected state set at bind time, then redraws so the
					// icon matches the new playback state.
					if (imageViewState.isSelected()) {
						Var.pausePlay();//暂停
					} else {
						Var.setPlay(dat);//播放音频
					}
					lve.update();
				}
			});
		} else {
			size += Sys.getByte(dat.sizeTrans)+" / "
					+Sys.getByte(dat.sizeFile);			
				// State 2 shows as paused and unselected, state 0 as waiting, and any other state
				// as downloading; the last two are shown selected.
				if (dat.state == 2) {
					textViewDown.setText("暂停中");	
					imageViewState.setSelected(false);
				} else if (dat.state == 0) {
					textViewDown.setText("等待中");
					imageViewState.setSelected(true);
				} else {
					textViewDown.setText("下载中");
					imageViewState.setSelected(true);
				}
				progressBar1.setVisibility(View.VISIBLE);
				imageViewDown.setVisibility(View.VISIBLE);
				// A reused row must not keep the play listener of a finished item it showed: a tap
				// on the icon goes to the row, as on a new row.
				imageViewState.setOnClickListener(null);
				imageViewState.setClickable(false);
				
		}
			// Finished rows show the total size; others show "transferred / total".
			textViewSize.setText(size);
		}
	

	/** 建立列表 */
	public static ListViewEx<Progr> newListViewEx(final Context act
			, ListView lv) {
		// Inflates the row once per view, keeps the holder in its tag, and logs binding failures
		// without breaking the list.
		final ListViewEx<Progr> lve = new ListViewEx<Progr>(act, lv, new ListViewEx.IListViewItem<Progr>() {			  
			@Override
			public View run(ListViewEx<Progr> lve, View vi, int index) {
				if (vi == null) {
					vi = Sys.createView(R.layout.item_down);
					vi.setTag(new Item_down(vi));
				}
				try {
					((Item_down)vi.getTag()).showItem(lve, lve.get(index), index, act);
				} catch (Throwable e) {
					Sys.logErr(e);
				}
				return vi;
			}
		});
		lve.onItemClick = new ListViewEx.IListItem() {
			@Override
			public void run(int index, View vi) throws Exception {
				Item_down tag = (Item_down)vi.getTag();
				Progr dat = lve.get(index);				
				 // Finished item: the PlayActivity held in the static reference is closed, then a
				 // new one opens for this id.
				 if (dat.sizeFile == dat.sizeTrans) {//跳转
					if(PlayActivity.updataActivity!=null){
					    PlayActivity.updataActivity.finish();
				    }
					PlayActivity.create(act, dat.id+"");
				} else if (dat.state == 2) {//已有暂停，可点击下载
					dat.download(false);
				} else if (dat.state == 1) {
					dat.state = 2;
					lve.update();
				}
				
			}
		};
		// Returns false, reporting the long press as not handled.
		lve.onItemLongClick = new ListViewEx.IListItemBool() {
			@Override
			public boolean run(int index, View vi) throws Exception {
				Item_down tag = (Item_down)vi.getTag();
				final Progr progr = lve.get(index);
				return false;
			}
		};
		return lve;
	}
	
}
