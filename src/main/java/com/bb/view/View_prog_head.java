/*
 * Builds a home-screen header with an image carousel of programs and a panel summarizing topics.
 * The constructor inflates the layout, binds the annotated fields through Sys.initView, then
 * attaches listeners and builds the image options. Callers then use showActi to rebuild the
 * carousel pages and their radio indicators from a program list, and showTopic to load topics
 * asynchronously and fill the title, next-start and online-count texts. Tapping a carousel image
 * opens PlayActivity for that program, tapping the topic area opens TopicActivity, and the "more"
 * text opens TodayActivity.
 */
package com.bb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bb.activity.PlayActivity;
import com.bb.activity.TodayActivity;
import com.bb.activity.TopicActivity;
import com.bb.bbdiantai.R;
import com.bb.json.IDataListRes;
import com.bb.json.IDataModRes;
import com.bb.model.Progr;
import com.bb.model.Topic;
import com.bb.model.Var;
import com.df.global.Sys;
import com.df.global.ViewPageEx;
import com.df.global.XMLid;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class View_prog_head {
	ImageLoader imageLoader = ImageLoader.getInstance();
	View viewView_prog_head = null;
	Context mCont = null;

	@XMLid(R.id.viewHead)
	View viewHead;
	@XMLid(R.id.viewDire)
	View viewDire;
	@XMLid(R.id.viewPageEx1)
	ViewPageEx viewPageEx1 = null;
	@XMLid(R.id.radioGroup1)
	RadioGroup radioGroup1 = null;
	@XMLid(R.id.textViewMore)
	TextView textViewMore = null;
	@XMLid(R.id.textViewNum)
	TextView textViewNum = null;
	@XMLid(R.id.textViewP1)
	TextView textViewP1 = null;
	@XMLid(R.id.textViewTitl1)
	TextView textViewTitl1 = null;
	
	@XMLid(R.id.textViewOnline)
	TextView textViewOnline = null;
	@XMLid(R.id.textViewP2)
	TextView textViewP2 = null;
	@XMLid(R.id.textViewTitl2)
	TextView textViewTitl2 = null;

	/**
	 * The layout must exist before initView, because initView binds fields from it and then
	 * attaches listeners to them.
	 */
	public View_prog_head(Context cont) {
		viewView_prog_head = Sys.createView(R.layout.view_prog_head);
		mCont = cont;
		initView(viewView_prog_head);
	}

	public View getView() {
		return viewView_prog_head;
	}

	void initView(View vi) {
		Sys.initView(this, vi);

		viewPageEx1.setOnPageSelected(on_viewPageEx1_selected);// 设置滑动的回调

		textViewMore.setOnClickListener(on_textViewMore_click);
		
		
		// The same placeholder drawable is shown while loading, for an empty URI and on failure.
		// Loaded images fade in over 3 * 1000, and RGB_565 decoding is used.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.touxiang_huanchong) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.touxiang_huanchong)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.touxiang_huanchong) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片以如何的编码方式显示
				.displayer(new FadeInBitmapDisplayer(3 * 1000)) // 是否图片加载好后渐入的动画时间
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();
	}

	DisplayImageOptions options;
	/**
	 * The page-selected callback is registered but does nothing.
	 */
	ViewPageEx.OnPageSelected on_viewPageEx1_selected = new ViewPageEx.OnPageSelected() {
		public void run(int index) {
		}
	};

	Sys.OnClickListener on_textViewMore_click = new Sys.OnClickListener() {
		public void run(View vi) {

			TodayActivity.create(mCont);

		}
	};
	
	/**
	 * Clears the existing pages and radio buttons first, so repeated calls replace the carousel
	 * rather than append to it. Each program adds one image page and one radio button, and i
	 * counts them.
	 */
	public void showActi(List<Progr> li) {
		viewPageEx1.clear();
		radioGroup1.removeAllViews();
		int i = 0;
		for (final Progr p : li) {
			ImageView iv = (ImageView) viewPageEx1.addViewId(R.layout.view_image);

			 // The image URL is a fixed base followed by the program's pic value.
			 imageLoader.displayImage("http://radio.example/bbdt/"+p.pic, iv,options);

			iv.setOnClickListener(new Sys.OnClickListener() {
				public void run(View vi) throws Exception {
					// Any running PlayActivity held in the static updataActivity is finished
					// before a new one opens with this program's id as a string.
					if(PlayActivity.updataActivity!=null){
						PlayActivity.updataActivity.finish();
					}
					PlayActivity.create(mCont, String.valueOf(p.id));
				}
			});

			RadioButton rb = (RadioButton) Sys.createView(R.layout.view_radio);
			radioGroup1.addView(rb);
			i++;
		}

		// With 3 programs the header shows and the first radio button is checked. With 1 program
		// the header shows but the radio group goes INVISIBLE and keeps its space. With 0 programs
		// the whole header is GONE.
		if (i > 1) {
			viewHead.setVisibility(View.VISIBLE);
			RadioButton rb = (RadioButton) radioGroup1.getChildAt(0);
			rb.setChecked(true);
		} else if (i == 1) {
			viewHead.setVisibility(View.VISIBLE);
			radioGroup1.setVisibility(View.INVISIBLE);
		} else {
			viewHead.setVisibility(View.GONE);
		}
		// These pager settings are applied after the pages exist, and setRadio ties the radio
		// group to the pager.
		viewPageEx1.autoPlayTtime=3000;
		viewPageEx1.infinitySlide=true;
		viewPageEx1.setRadio(radioGroup1, null);
	}

	/**
	 * The result arrives in a callback. A status below 1 shows the info message and leaves the
	 * panel as it was.
	 */
	public void showTopic() {
		Topic.getList(new IDataListRes<Topic>() {
			public void run(final ArrayList<Topic> list, String info, int status) {
				if (status < 1) {
					Sys.msg(info);
					return;
				}
				// An empty list, with no topic to show, leaves it as it was too.
				if (list.size() < 1) {
					return;
				}
				// Makes the second-row views visible before the branches below, which hide them
				// again when only one topic is shown.
				textViewP1.setVisibility(View.VISIBLE);
				textViewTitl2.setVisibility(View.VISIBLE);
				textViewP2.setVisibility(View.VISIBLE);

				// With a single topic, that topic is shown alone and the second row is hidden. Its
				// online count comes from its own id.
				if (list.size() <= 1) {
					textViewTitl1.setText(list.get(0).name);

					textViewP2.setVisibility(View.GONE);
					textViewTitl2.setVisibility(View.GONE);
					viewDire.setOnClickListener(new Sys.OnClickListener() {
						public void run(View vi) throws Exception {
							TopicActivity.create(mCont, list.get(0));

						}
					});
					// Only a positive status updates the count. The onlinesum string is parsed as
					// a long and then formatted through Var.onlineNum.
					Topic.getPeopleNum(list.get(0).id, new IDataModRes<Topic.People>() {
						public void run(Topic.People data, String info, int status) {
							if (status > 0) {
								long online = Long.parseLong(data.onlinesum);
								textViewNum.setText(String.valueOf(Var.onlineNum(online)));
							}
						}
					});
				} else if (list.size() == 2) {
					// With two topics, the second is treated as live when its st..et window
					// contains Var.sysTime(). For example, with st before now and et after now,
					// the second topic is shown alone. Otherwise the first topic is the title and
					// the second is listed as the next one.
					if (Var.allTime(list.get(1).st) < Var.sysTime() && Var.allTime(list.get(1).et) > Var.sysTime()) {
						textViewTitl1.setText(list.get(1).name);

						textViewP2.setVisibility(View.GONE);
						textViewTitl2.setVisibility(View.GONE);
						viewDire.setOnClickListener(new Sys.OnClickListener() {
							public void run(View vi) throws Exception {
								TopicActivity.create(mCont, list.get(1));

							}
						});
						Topic.getPeopleNum(list.get(1).id, new IDataModRes<Topic.People>() {
							public void run(Topic.People data, String info, int status) {
								if (status > 0) {
									long online = Long.parseLong(data.onlinesum);

									textViewNum.setText(String.valueOf(Var.onlineNum(online)));
								}
							}
						});
					}

					else {
						textViewTitl1.setText(list.get(0).name);
						textViewP2.setVisibility(View.VISIBLE);
						textViewTitl2.setVisibility(View.VISIBLE);
						// The second row reads the upcoming topic's start time followed by "开始"
						// (start).
						textViewP2.setText(Var.getTimeOnly(list.get(1).st) + "开始");
						textViewTitl2.setText(list.get(1).name);
						viewDire.setOnClickListener(new Sys.OnClickListener() {
							public void run(View vi) throws Exception {
								TopicActivity.create(mCont, list.get(0));

							}
						});
						Topic.getPeopleNum(list.get(0).id, new IDataModRes<Topic.People>() {
							public void run(Topic.People data, String info, int status) {
								if (status > 0) {
									long online = Long.parseLong(data.onlinesum);
									textViewNum.setText(String.valueOf(Var.onlineNum(online)));
								}
							}
						});
					}
				}

				else {
					// With three or more topics, only the first three are considered. If the
					// second topic is live, it becomes the title and the third is listed as next.
					// Otherwise the first becomes the title and the second is listed as next.
					if (Var.allTime(list.get(1).st) < Var.sysTime() && Var.allTime(list.get(1).et) > Var.sysTime()) {
						textViewTitl1.setText(list.get(1).name);
						textViewP2.setVisibility(View.VISIBLE);
						textViewTitl2.setVisibility(View.VISIBLE);
						textViewP2.setText(Var.getTimeOnly(list.get(2).st) + "开始");
						textViewTitl2.setText(list.get(2).name);
						viewDire.setOnClickListener(new Sys.OnClickListener() {
							public void run(View vi) throws Exception {
								TopicActivity.create(mCont, list.get(1));

							}
						});
						Topic.getPeopleNum(list.get(1).id, new IDataModRes<Topic.People>() {
							public void run(Topic.People data, String info, int status) {
								if (status > 0) {
									long online = Long.parseLong(data.onlinesum);
									textViewNum.setText(String.valueOf(Var.onlineNum(online)));
								}
							}
						});
					} else {
						textViewTitl1.setText(list.get(0).name);
						textViewP2.setVisibility(View.VISIBLE);
						textViewTitl2.setVisibility(View.VISIBLE);
						textViewP2.setText(Var.getTimeOnly(list.get(1).st) + "开始");
						textViewTitl2.setText(list.get(1).name);
						viewDire.setOnClickListener(new Sys.OnClickListener() {
							public void run(View vi) throws Exception {
								TopicActivity.create(mCont, list.get(0));

							}
						});
						Topic.getPeopleNum(list.get(0).id, new IDataModRes<Topic.People>() {
							public void run(Topic.People data, String info, int status) {
								if (status > 0) {
									long online = Long.parseLong(data.onlinesum);
									textViewNum.setText(String.valueOf(Var.onlineNum(online)));
								}
							}
						});
					}
				}
			}
		});

	}

}
