/*
 * Builds a header showing a host's avatar and nickname. The constructor inflates the layout, and
 * initView binds the fields and builds the image options. Then the shared Universal Image Loader
 * fetches host.pic appended to a fixed base address. initView must run before displayImage,
 * because displayImage reads the options it creates.
 */
package com.bb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.bb.model.Topic;
import com.df.global.Sys;
import com.df.global.XMLid;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class View_crown_head {
	DisplayImageOptions options;         
	ImageLoader imageLoader = ImageLoader.getInstance();
	View viewView_crown_head = null;
	Context mCont = null;
  @XMLid(R.id.imageView1)
  ImageView imageView1 = null;
  @XMLid(R.id.imageViewIcon)
  ImageView imageViewIcon = null;
  @XMLid(R.id.textViewName)
  TextView textViewName = null;
  
 public View_crown_head(Context cont,Topic.Host host)
 {
   viewView_crown_head = Sys.createView(R.layout.view_crown_head);
   mCont = cont;
   initView(viewView_crown_head);
   // host.pic is appended to the base string as it is. The loader shows the placeholder from
   // options while loading or if the load fails.
   imageLoader.displayImage("http://radio.example/bbdt/"+host.pic,imageViewIcon, options);
   textViewName.setText(host.nickname);
 }
 
 public View getView()
 {
     return viewView_crown_head;
 }
 
 void initView(View vi){
	 Sys.initView(this, vi);
	 // Loading, empty-URI and failure all use the same drawable, so a missing avatar looks the
	 // same as one still loading. Decoding to RGB_565 uses 2 bytes per pixel instead of 4.
	 options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.touxiang_huanchong) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.touxiang_huanchong)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.touxiang_huanchong) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片以如何的编码方式显示
		.displayer(new FadeInBitmapDisplayer(3000)).bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
		.build();// 构建完成
     
 }
}
