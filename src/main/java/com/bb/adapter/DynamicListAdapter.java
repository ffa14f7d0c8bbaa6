/*
 * Builds list rows for anchor programs from a list the caller keeps, which the adapter holds by
 * reference and reads on every call. getView reuses a row's ViewHolder when the list hands back a
 * recycled view. It then fills the images through setImageView, the text from the program's
 * getters, a footer chosen by the over flag and the row's position, and the PK panel with its seek
 * bar. Tapping a row's ll layout finishes any open PlayActivity and starts a new one for that
 * program.
 */
package com.bb.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bb.activity.PlayActivity;
import com.bb.activity.review.CustomImageView22;
import com.bb.bbdiantai.R;
import com.bb.model.Anchor_Program;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.util.TimeUtil;

import java.util.List;

public class DynamicListAdapter extends BaseAdapter{
	
	
	/**
	 * Shared library singleton; every row's image request goes through it with the options built
	 * in the constructor.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	LayoutInflater inflater;
	private List<Anchor_Program> anchor_Programs;
	private Context context;
	DisplayImageOptions options;
	
	public DynamicListAdapter(Context context,List<Anchor_Program> anchor_Programs){
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.anchor_Programs = anchor_Programs;	
		
		// One placeholder covers loading, an empty URI and failure. Memory and disk caching let a
		// recycled row show an image it has seen before without fetching it again. RGB_565 uses
		// two bytes per pixel and has no alpha. IN_SAMPLE_INT downsamples the image by an integer
		// factor when it is decoded.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.occupying1)
		.showImageForEmptyUri(R.drawable.occupying1)
		.showImageOnFail(R.drawable.occupying1).cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	

	@Override
	public int getCount() {
		
		// Reads the live list size, so after changing the list the caller must call
		// notifyDataSetChanged for the view to match.
		return anchor_Programs.size();
	}
	

	@Override
	public Object getItem(int position) {
		
		return anchor_Programs.get(position);
	}
	

	@Override
	public long getItemId(int position) {
		
		// The id is only the position, so it does not follow an item when the list is reordered.
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder vh;
		// A null convertView means a fresh row: it is inflated, each child is looked up once, and
		// the children are kept in a ViewHolder stored as the tag. A recycled row takes its holder
		// back from the tag instead.
		if (convertView==null) {		
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.dynamic_list_item, null);
			vh.img_zhubo = convertView.findViewById(R.id.img_zhubo);
			vh.img_jiemu = convertView.findViewById(R.id.img_jiemu);
			
			vh.txt_zhubo_name = convertView.findViewById(R.id.txt_zhubo_name);
			vh.txt_usertype = convertView.findViewById(R.id.txt_usertype);
			vh.txt_time = convertView.findViewById(R.id.txt_time);
			vh.txt_introduction = convertView.findViewById(R.id.txt_introduction);
			vh.txt_program_name = convertView.findViewById(R.id.txt_program_name);
			
			vh.txt_redname = convertView.findViewById(R.id.txt_redname);
			vh.txt_bluename = convertView.findViewById(R.id.txt_bluename);
			vh.txt_anchor_fans = convertView.findViewById(R.id.txt_anchor_fans);
			
			vh.ll_istalk = convertView.findViewById(R.id.ll_istalk);
			vh.seekBarPK = convertView.findViewById(R.id.seekBarPK);
			vh.ll = convertView.findViewById(R.id.ll);
			
			vh.ll_item_bottom_over = convertView.findViewById(R.id.ll_item_bottom_over);
			vh.ll_item_bottom_loading = convertView.findViewById(R.id.ll_item_bottom_loading);
			
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		// Each image URL is a fixed server prefix joined to the relative path stored in the
		// program.
		setImageView("http://radio.example/bbdt/"+anchor_Programs.get(position).getAnchorpic(),vh.img_zhubo);
		setImageView("http://radio.example/bbdt/"+anchor_Programs.get(position).getPic(),vh.img_jiemu);
		
		vh.txt_zhubo_name.setText(anchor_Programs.get(position).getAnchorname());
		vh.txt_usertype.setText(anchor_Programs.get(position).getCatname());
		vh.txt_introduction.setText(anchor_Programs.get(position).getInfo());
		vh.txt_program_name.setText(anchor_Programs.get(position).getName());

		
		// A program that is over shows the over footer. Otherwise the loading footer appears only
		// on the last row: with 5 programs, only position 4 shows it. Each branch sets both
		// footers, so a recycled row never keeps the other state.
		if (anchor_Programs.get(position).getIs_over().equals("1")) {
			vh.ll_item_bottom_over.setVisibility(View.VISIBLE);
			vh.ll_item_bottom_loading.setVisibility(View.GONE);
		}else{
			if ((anchor_Programs.size()-1)==position) {
				vh.ll_item_bottom_loading.setVisibility(View.VISIBLE);
			}else {
				vh.ll_item_bottom_loading.setVisibility(View.GONE);
			}
			vh.ll_item_bottom_over.setVisibility(View.GONE);
		}
		// Is_talk "1" shows and fills the PK panel and "0" hides it. Any other value leaves the
		// panel as the recycled row had it.
		if (anchor_Programs.get(position).getIs_talk().equals("1")) {
			vh.ll_istalk.setVisibility(View.VISIBLE);

		    vh.txt_redname.setText(anchor_Programs.get(position).getThe_red());
		    vh.txt_bluename.setText(anchor_Programs.get(position).getThe_blue());
		    
		    // red side's share of the PK votes, in percent
		    if (anchor_Programs.get(position).getTalk_count_red().equals("0")) {
		    	if (anchor_Programs.get(position).getTalk_count_blue().equals("0")) {
		    		vh.seekBarPK.setProgress(50);
				} else {
					vh.seekBarPK.setProgress(0);
				}
			} else {
				if (anchor_Programs.get(position).getTalk_count_blue().equals("0")) {
					vh.seekBarPK.setProgress(100);
				} else {
					// Zero counts are caught first: both zero give an even 50, red zero alone
					// gives 0, and blue zero alone gives 100. Otherwise integer division rounds
					// down: red 3 and blue 1 give 300/4 = 75, and red 1 and blue 2 give 100/3 =
					// 33. The counts are strings parsed here, so a non-numeric value throws
					// NumberFormatException.
					vh.seekBarPK.setProgress((Integer.valueOf(anchor_Programs.get(position).getTalk_count_red())*100)/(Integer.valueOf(anchor_Programs.get(position).getTalk_count_blue())+Integer.valueOf(anchor_Programs.get(position).getTalk_count_red())));
				}
				
			}
		    
		}else if (anchor_Programs.get(position).getIs_talk().equals("0")) {
			vh.ll_istalk.setVisibility(View.GONE);
		}
		
		// Shows the program's talk count string as it is.
		vh.txt_anchor_fans.setText(anchor_Programs.get(position).getTalk_count());
		// TimeUtil.getStandardDate turns the program time into display text, which is wrapped in
		// fixed words before and after it.
		vh.txt_time.setText("于  "+TimeUtil.getStandardDate(anchor_Programs.get(position).getTime())+" 发布");
		
		// A new listener is set on each bind, so the position it captures always matches the row's
		// current item.
		vh.ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("1111111111111111");
				// The PlayActivity held in the static field is finished first, then a new one is
				// created for this program's id.
				if(PlayActivity.updataActivity!=null)PlayActivity.updataActivity.finish();
				PlayActivity.create(context, anchor_Programs.get(position).getProgramid());
			}
		});
		return convertView;		
	}
	
	/**
	 * Holds the child views of one inflated row so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder{
		 private CustomImageView22 img_zhubo;
		 private CustomImageView22 img_jiemu;
		 private TextView txt_zhubo_name;
		 private TextView txt_usertype;
		 private TextView txt_time;
		 private TextView txt_introduction;
		 private TextView txt_program_name;
		 private TextView txt_redname;
		 private TextView txt_bluename;
		 private TextView txt_anchor_fans;
		 private LinearLayout ll_istalk;
		 private SeekBar seekBarPK;
		 private LinearLayout ll;
		 private RelativeLayout ll_item_bottom_over;
		 private RelativeLayout ll_item_bottom_loading;
	}
	
	/**
	 * Starts an asynchronous load into img with the shared options. The attached listeners have
	 * empty bodies, so the placeholders set in options are what the row shows while loading or
	 * after a failure.
	 */
	private void setImageView(String url,ImageView img){
		imageLoader.displayImage(url,
				img, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri,
							View view, int current, int total) {
						
						
					}
				});
	}
}
