/*
 * Fills a list view with one row per Anchor group. Each row shows the group title, one large
 * picture and name from the first Is_Hot entry, up to three Is_New entries and up to three Is_Pt
 * entries in six smaller slots, and a "more" control. getView inflates come_list_item only when no
 * recycled view is given, keeps its views in a ViewHolder and sizes the slots from the width
 * passed to the constructor. Every call then rebinds the text, images and click listeners for the
 * given position. Tapping a picture writes that entry's user id into the shared hostid field and
 * opens AuthorcenterActivity, while tapping "more" opens AnchorList for the group.
 */
package com.bb.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bb.activity.AuthorcenterActivity;
import com.bb.activity.review.CustomImageView;
import com.bb.activity.review.CustomImageView22;
import com.bb.activity.second.AnchorList;
import com.bb.bbdiantai.R;
import com.bb.model.Anchor;
import com.bb.model.Is_Hot;
import com.bb.model.Is_New;
import com.bb.model.Is_Pt;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ComeAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Row width in pixels; getView derives every slot size from it, but only when it inflates a
	 * new row.
	 */
	private int width;
	LayoutInflater inflater;
	private List<Anchor> anchors;//主播列表
	/**
	 * Option set for the six small slots, used by setImageView.
	 */
	DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	/**
	 * Option set for the single large hot-anchor picture, used by setImageView1.
	 */
	DisplayImageOptions options1; // DisplayImageOptions是用于设置图片显示的类
	/**
	 * This is the library's process-wide singleton, which must be initialised with a configuration
	 * before displayImage is called.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();

	/** 构造函数 */
	public ComeAdapter(Context context, int width, List<Anchor> anchors) {
		this.context = context;
		this.width = width;
		// The list is kept by reference, not copied, so changes made by the caller show only after
		// notifyDataSetChanged.
		this.anchors = anchors;
		inflater = LayoutInflater.from(context);
		// Both option sets use the same placeholder for loading, empty URI and failure, cache in
		// memory and on disk, fade in over 3000 ms and decode to RGB_565 (2 bytes per pixel
		// instead of 4). They differ only in scaling: EXACTLY_STRETCHED here stretches the bitmap
		// to fill the large view exactly.
		options1 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.occupying1).showImageForEmptyUri(R.drawable.occupying1)
				.showImageOnFail(R.drawable.occupying1).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 完全填充
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(3000))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// IN_SAMPLE_INT lets the decoder downsample by a whole-number factor, which is enough for
		// the small slots.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.occupying1).showImageForEmptyUri(R.drawable.occupying1)
		.showImageOnFail(R.drawable.occupying1).cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT) 
		.resetViewBeforeLoading(true)
		.displayer(new FadeInBitmapDisplayer(3000))
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return anchors.size();
	}

	@Override
	public Object getItem(int position) {
		return anchors.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are only stable while the list order is
		// unchanged.
		return position;
	}
	/**
	 * Shared by every row's click handlers: each handler overwrites it with the tapped entry's
	 * user id just before opening the author page.
	 */
	private String hostid = "";

	@SuppressLint("InflateParams") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			// Inflating with a null parent means the root's layout_ attributes from XML are not
			// applied, hence the lint suppression above.
			convertView = inflater.inflate(R.layout.come_list_item, null);
			// 直播间标题
			vh.txt_bar_name = convertView
					.findViewById(R.id.txt_bar_name);
			//更多
			vh.ll_more = convertView.findViewById(R.id.ll_more);
			vh.fl_girl_red = convertView.findViewById(R.id.fl_girl_red);
			vh.fl_girl_xin1 = convertView.findViewById(R.id.fl_girl_xin1);
			vh.fl_girl_xin2 = convertView.findViewById(R.id.fl_girl_xin2);
			vh.fl_girl_xin3 = convertView.findViewById(R.id.fl_girl_xin3);
			vh.fl_girl_xin4 = convertView.findViewById(R.id.fl_girl_xin4);
			vh.fl_girl_xin5 = convertView.findViewById(R.id.fl_girl_xin5);
			vh.fl_girl_xin6 = convertView.findViewById(R.id.fl_girl_xin6);
			/** 主持红人(1) */
			vh.img_girl_red = convertView
					.findViewById(R.id.img_girl_red);
			/** 六个主持新人 */
			vh.img_girl_xin1 = convertView.findViewById(R.id.img_girl_xin1);
			vh.img_girl_xin2 = convertView.findViewById(R.id.img_girl_xin2);
			vh.img_girl_xin3 = convertView.findViewById(R.id.img_girl_xin3);
			vh.img_girl_xin4 = convertView.findViewById(R.id.img_girl_xin4);
			vh.img_girl_xin5 = convertView.findViewById(R.id.img_girl_xin5);
			vh.img_girl_xin6 = convertView.findViewById(R.id.img_girl_xin6);
			
			// These casts require the frames' parent in come_list_item to be a LinearLayout,
			// otherwise a ClassCastException is thrown.
			LinearLayout.LayoutParams para =(LinearLayout.LayoutParams)vh.fl_girl_red.getLayoutParams();
			LinearLayout.LayoutParams para1 =(LinearLayout.LayoutParams)vh.fl_girl_xin1.getLayoutParams();
			
			// Worked example: width 1080 at density 3.0 gives 10 dp = 30 px and 5 dp = 15 px, so
			// the hot frame is 432 + 30 = 462 px square and each small frame is 216 - 15 = 201 px
			// square.
			int width1 = width * 2 / 5 + dip2px(context, 10);  //红娘
			int width2 = width * 1 / 5 - dip2px(context, 5);  // 新人
			int height2 =  width * 1 / 5 - dip2px(context, 5); 
			para.height =width1;
			para.width =width1;
			// The same para1 object is given to all six small frames, so they share one
			// LayoutParams instance.
			para1.height = height2;
			para1.width = width2;
			vh.fl_girl_red.setLayoutParams(para);
			vh.fl_girl_xin1.setLayoutParams(para1);
			vh.fl_girl_xin2.setLayoutParams(para1);
			vh.fl_girl_xin3.setLayoutParams(para1);
			vh.fl_girl_xin4.setLayoutParams(para1);
			vh.fl_girl_xin5.setLayoutParams(para1);
			vh.fl_girl_xin6.setLayoutParams(para1);
			
			/** 红人下面的的名字 */
			vh.txt_anchorname = convertView
					.findViewById(R.id.txt_anchorname);
			/** 各个主播的名字 */
			vh.txt_anchorname1 = convertView
					.findViewById(R.id.txt_anchorname1);
			vh.txt_anchorname2 = convertView
					.findViewById(R.id.txt_anchorname2);
			vh.txt_anchorname3 = convertView
					.findViewById(R.id.txt_anchorname3);
			vh.txt_anchorname4 = convertView
					.findViewById(R.id.txt_anchorname4);
			vh.txt_anchorname5 = convertView
					.findViewById(R.id.txt_anchorname5);
			vh.txt_anchorname6 = convertView
					.findViewById(R.id.txt_anchorname6);
			// Sizes are set only here, so a recycled row keeps them; the width is fixed per
			// adapter, so they stay correct.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		//点击更多
		vh.ll_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is replaced on every getView so a recycled row opens the group it
				// currently shows; cid and title go to AnchorList as extras.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("cid", anchors.get(position).getCid());
				bundle.putString("title", anchors.get(position).getTitle());
				intent.putExtras(bundle);
				intent.setClass(context, AnchorList.class);
				// context must be an Activity: the cast below, used for the fade transition, would
				// throw otherwise, after startActivity has already run.
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.fade_in, R.anim.hold);
			}
		});
		vh.txt_bar_name.setText(anchors.get(position).getTitle());
		/** 设置主持红人（1）的图片 */
		String url = "http://media.example/uploads/"+anchors.get(position).getIs_Hots().get(0).getPic();
		// Index 0 of getIs_Hots is read without a check, so every group needs a non-null hot list
		// with at least one entry or get(0) throws.
		setImageView1(url, vh.img_girl_red);
		vh.txt_anchorname.setText(anchors.get(position).getIs_Hots().get(0).getNickname());
		/** 设置"新人"图片 */
		if (anchors.get(position).getIs_News()!=null&&anchors.get(position).getIs_News().size()>0) {
			// Is_New entries fill slots 1–3 in order, and entries after the third are not shown.
			// Unused slots get a blank URI, which shows the empty-URI placeholder, and the
			// no-anchor label, so a recycled row does not keep the previous group's pictures or
			// names. For example, with two entries slot 3 is cleared.
			if (anchors.get(position).getIs_News().size()==1) {
				String url1 = "http://media.example/uploads/"+anchors.get(position).getIs_News().get(0).getPic();
				setImageView(url1, vh.img_girl_xin1);
				setImageView("", vh.img_girl_xin2);
				setImageView("", vh.img_girl_xin3);
				vh.txt_anchorname1.setText(anchors.get(position).getIs_News().get(0).getNickname());
				vh.txt_anchorname2.setText("暂无主播");
				vh.txt_anchorname3.setText("暂无主播");
			}else if (anchors.get(position).getIs_News().size()==2) {
				String url1 = "http://media.example/uploads/"+anchors.get(position).getIs_News().get(0).getPic();
				setImageView(url1, vh.img_girl_xin1);
				String url2 = "http://media.example/uploads/"+anchors.get(position).getIs_News().get(1).getPic();
				setImageView(url2, vh.img_girl_xin2);
				setImageView("", vh.img_girl_xin3);
				vh.txt_anchorname1.setText(anchors.get(position).getIs_News().get(0).getNickname());
				vh.txt_anchorname2.setText(anchors.get(position).getIs_News().get(1).getNickname());
				vh.txt_anchorname3.setText("暂无主播");
			}else if (anchors.get(position).getIs_News().size()>=3) {
				String url1 = "http://media.example/uploads/"+anchors.get(position).getIs_News().get(0).getPic();
				setImageView(url1, vh.img_girl_xin1);
				String url2 = "http://media.example/uploads/"+anchors.get(position).getIs_News().get(1).getPic();
				setImageView(url2, vh.img_girl_xin2);
				String url3 = "http://media.example/uploads/"+anchors.get(position).getIs_News().get(2).getPic();
				setImageView(url3, vh.img_girl_xin3);
				vh.txt_anchorname1.setText(anchors.get(position).getIs_News().get(0).getNickname());
				vh.txt_anchorname2.setText(anchors.get(position).getIs_News().get(1).getNickname());
				vh.txt_anchorname3.setText(anchors.get(position).getIs_News().get(2).getNickname());
			}
		} else {
			// A null or empty Is_New list clears all three slots in the same way.
			setImageView("", vh.img_girl_xin1);
			setImageView("", vh.img_girl_xin2);
			setImageView("", vh.img_girl_xin3);
			vh.txt_anchorname1.setText("暂无主播");
			vh.txt_anchorname2.setText("暂无主播");
			vh.txt_anchorname3.setText("暂无主播");
		}
		/** 设置普通用户图片 */ 
		if (anchors.get(position).getIs_Pts()!=null&&anchors.get(position).getIs_Pts().size()>0) {
			// Same pattern for the Is_Pt entries, which fill slots 4–6.
			if (anchors.get(position).getIs_Pts().size()==1) {
				String url1 = "http://media.example/uploads/"+anchors.get(position).getIs_Pts().get(0).getPic();
				setImageView(url1, vh.img_girl_xin4);
				setImageView("", vh.img_girl_xin5);
				setImageView("", vh.img_girl_xin6);
				vh.txt_anchorname4.setText(anchors.get(position).getIs_Pts().get(0).getNickname());
				vh.txt_anchorname5.setText("暂无主播");
				vh.txt_anchorname6.setText("暂无主播");
			}else if (anchors.get(position).getIs_Pts().size()==2) {
				String url1 = "http://media.example/uploads/"+anchors.get(position).getIs_Pts().get(0).getPic();
				setImageView(url1, vh.img_girl_xin4);
				String url2 = "http://media.example/uploads/"+anchors.get(position).getIs_Pts().get(1).getPic();
				setImageView(url2, vh.img_girl_xin5);
				setImageView("", vh.img_girl_xin6);
				vh.txt_anchorname4.setText(anchors.get(position).getIs_Pts().get(0).getNickname());
				vh.txt_anchorname5.setText(anchors.get(position).getIs_Pts().get(1).getNickname());
				vh.txt_anchorname6.setText("暂无主播");
			}else if (anchors.get(position).getIs_Pts().size()>=3) {
				String url1 = "http://media.example/uploads/"+anchors.get(position).getIs_Pts().get(0).getPic();
				setImageView(url1, vh.img_girl_xin4);
				String url2 = "http://media.example/uploads/"+anchors.get(position).getIs_Pts().get(1).getPic();
				setImageView(url2, vh.img_girl_xin5);
				String url3 = "http://media.example/uploads/"+anchors.get(position).getIs_Pts().get(2).getPic();
				setImageView(url3, vh.img_girl_xin6);
				vh.txt_anchorname4.setText(anchors.get(position).getIs_Pts().get(0).getNickname());
				vh.txt_anchorname5.setText(anchors.get(position).getIs_Pts().get(1).getNickname());
				vh.txt_anchorname6.setText(anchors.get(position).getIs_Pts().get(2).getNickname());
			}
		}else{
			// A null or empty Is_Pt list clears slots 4–6.
			setImageView("", vh.img_girl_xin4);
			setImageView("", vh.img_girl_xin5);
			setImageView("", vh.img_girl_xin6);
			vh.txt_anchorname4.setText("暂无主播");
			vh.txt_anchorname5.setText("暂无主播");
			vh.txt_anchorname6.setText("暂无主播");
		}
		
		
		//1  
		vh.fl_girl_red.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Any AuthorcenterActivity instance held in the static field is finished before
				// create opens the page for the new id.
				hostid = anchors.get(position).getIs_Hots().get(0).getUserid();
				if (AuthorcenterActivity.isAuthorcenterActivity != null) {
					AuthorcenterActivity.isAuthorcenterActivity
							.finish();
				}
				AuthorcenterActivity.create(context,hostid);
			}
		});
		
		//2新人
		vh.fl_girl_xin1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The list is re-read at click time, and the handler returns when the slot's index
				// is past its size, so tapping an empty slot does nothing. Slot 1 needs at least
				// one entry, slot 2 two and slot 3 three.
				if (anchors.get(position).getIs_News() == null || anchors.get(position).getIs_News().size() < 1) return;
				hostid = anchors.get(position).getIs_News().get(0).getUserid();
				if (AuthorcenterActivity.isAuthorcenterActivity != null) {
					AuthorcenterActivity.isAuthorcenterActivity
							.finish();
				}
				AuthorcenterActivity.create(context,hostid);
			}
		});
		
		//3
		vh.fl_girl_xin2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (anchors.get(position).getIs_News() == null || anchors.get(position).getIs_News().size() < 2) return;
				hostid = anchors.get(position).getIs_News().get(1).getUserid();
				if (AuthorcenterActivity.isAuthorcenterActivity != null) {
					AuthorcenterActivity.isAuthorcenterActivity
							.finish();
				}
				AuthorcenterActivity.create(context,hostid);
			}
		});
		
		//4
		vh.fl_girl_xin3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (anchors.get(position).getIs_News() == null || anchors.get(position).getIs_News().size() < 3) return;
				hostid = anchors.get(position).getIs_News().get(2).getUserid();
				if (AuthorcenterActivity.isAuthorcenterActivity != null) {
					AuthorcenterActivity.isAuthorcenterActivity
							.finish();
				}
				AuthorcenterActivity.create(context,hostid);
			}
		});
		//5
		vh.fl_girl_xin4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Slots 4–6 guard the Is_Pt list the same way, using indexes 0, 1 and 2.
				if (anchors.get(position).getIs_Pts() == null || anchors.get(position).getIs_Pts().size() < 1) return;
				hostid = anchors.get(position).getIs_Pts().get(0).getUserid();
				AuthorcenterActivity.create(context, hostid);
			}
		});
		
		//6
		vh.fl_girl_xin5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (anchors.get(position).getIs_Pts() == null || anchors.get(position).getIs_Pts().size() < 2) return;
				hostid = anchors.get(position).getIs_Pts().get(1).getUserid();
				if (AuthorcenterActivity.isAuthorcenterActivity != null) {
					AuthorcenterActivity.isAuthorcenterActivity
							.finish();
				}
				AuthorcenterActivity.create(context, hostid);
			}
		});
		//7
		vh.fl_girl_xin6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (anchors.get(position).getIs_Pts() == null || anchors.get(position).getIs_Pts().size() < 3) return;
				hostid = anchors.get(position).getIs_Pts().get(2).getUserid();
				AuthorcenterActivity.create(context, hostid);
			}
		});
		// The same view is returned whether it was freshly inflated or recycled.
		return convertView;
	}

	/**
	 *  设置各个主播图片 
	 */
	private void setImageView(String url, ImageView img) {
		// Loads a small-slot image with options. Every listener callback is empty, so the result
		// depends only on the option set, including the placeholder on an empty URI or a failure.
		imageLoader.displayImage(url, img, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}

				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {
					}
				});
	}
	
	/**
	 *  设置主持红人图片 
	 */
	private void setImageView1(String url, ImageView img) {
		// Same as setImageView but with options1, so the large hot picture is stretched to fill
		// its view.
		imageLoader.displayImage(url, img, options1,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}

				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {
					}
				});
	}
	
	// 存储ListView中的ItemView
	class ViewHolder {
		/**
		 * Large picture inside fl_girl_red, bound from the first Is_Hot entry.
		 */
		public CustomImageView img_girl_red;
		public FrameLayout fl_girl_red;//红娘
		public FrameLayout fl_girl_xin1;//新人1
		public FrameLayout fl_girl_xin2;//新人2
		public FrameLayout fl_girl_xin3;//新人3
		/**
		 * Frames 4–6 hold the Is_Pt entries, not Is_Hot ones.
		 */
		public FrameLayout fl_girl_xin4;//红人1
		public FrameLayout fl_girl_xin5;//红人2
		public FrameLayout fl_girl_xin6;//红人3
		/**
		 * Pictures for slots 1–3, bound from the Is_New list.
		 */
		public CustomImageView22 img_girl_xin1, img_girl_xin2, img_girl_xin3;
		public TextView txt_anchorname;//红人名字
		public TextView txt_anchorname1,txt_anchorname2,txt_anchorname3;//新人名字
		/**
		 * Names for slots 4–6, bound from the Is_Pt list.
		 */
		public TextView txt_anchorname4,txt_anchorname5,txt_anchorname6;//红人名字
		/**
		 * Pictures for slots 4–6, bound from the Is_Pt list.
		 */
		public CustomImageView22 img_girl_xin4, img_girl_xin5, img_girl_xin6;
		// 直播间标题
		public TextView txt_bar_name;
		// 更多
		public LinearLayout ll_more;
	}
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Density is the pixels-per-dp factor. For example, at 3.0, 10 dp gives 30 + 0.5 = 30.5,
		// which truncates to 30. Adding 0.5 before the int cast rounds positive values to the
		// nearest pixel.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
