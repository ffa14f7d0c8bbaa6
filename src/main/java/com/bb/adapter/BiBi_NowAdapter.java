/*
 * Binds a list of program entries to rows of the bibinow_list_item layout. Each row shows a
 * background picture, the anchor's picture, name and viewer count, an optional red/blue vote panel
 * whose bar is set from the two vote counts, an end-of-program strip, and up to two comment
 * bubbles whose comments are picked at random. Views are found once per inflated row, kept in a
 * ViewHolder stored as the row's tag, and reused when the list recycles that row. For that reason,
 * each bind resets every visibility it controls. Tapping a row closes the play screen held in
 * PlayActivity's static field, if there is one, and opens a play screen for that row's program id.
 */
package com.bb.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bb.activity.PlayActivity;
import com.bb.activity.review.CustomImageView;
import com.bb.activity.review.MySeekBar;
import com.bb.activity.review.RoundImageView;
import com.bb.bbdiantai.R;
import com.bb.model.List_BiBi;
import com.bb.model.TopicComment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;
import java.util.Random;

public class BiBi_NowAdapter extends BaseAdapter{
	/**
	 * Process-wide ImageLoader singleton, used for every image in every row.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * Holds the row currently being bound; getView reassigns it on each call, so it points at the
	 * right row only during that call.
	 */
	ViewHolder vh = null;
	LayoutInflater inflater;
	private List<List_BiBi> list_BiBis;
	private Context context;
	LinearLayout.LayoutParams laParams;
	LinearLayout.LayoutParams laParamstwo;
	private List<TopicComment> list_TopicComments;
	
	public BiBi_NowAdapter(Context context, List<List_BiBi> list_BiBis, List<TopicComment> list_TopicComments) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list_BiBis = list_BiBis;
		this.list_TopicComments = list_TopicComments;
		// One options set for all images: the same placeholder shows while loading, for an empty
		// URI and on failure. Results are cached in memory and on disk, downsampled by an integer
		// factor, and decoded as RGB_565, which uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.occupying) // resource or drawable
		.showImageForEmptyUri(R.drawable.occupying) // resource or drawable
		.showImageOnFail(R.drawable.occupying) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	@Override
	public int getCount() {
		// Row count follows the backing list directly; calls to getItem and getView with a
		// position outside it throw IndexOutOfBoundsException.
		return list_BiBis.size();
	}

	@Override
	public Object getItem(int position) {
		return list_BiBis.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so the ids are not stable when entries are inserted or
		// removed.
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" }) public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflation and view lookups happen only for a new row; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			// Inflating without a parent means the root's layout_* attributes are not applied.
			convertView = inflater.inflate(R.layout.bibinow_list_item, null);
			vh.img_bg = convertView.findViewById(R.id.img_bg);
			vh.img_touxiang = convertView.findViewById(R.id.img_touxiang);
			vh.ll_item_top = convertView.findViewById(R.id.ll_item_top);
			
			vh.ll_chat = convertView.findViewById(R.id.ll_chat);
			vh.ll_chat2 = convertView.findViewById(R.id.ll_chat2);
			vh.ll_talk = convertView.findViewById(R.id.ll_talk);
			
			vh.fl_now1 = convertView.findViewById(R.id.fl_now1);
			vh.ll_two_chat = convertView.findViewById(R.id.ll_two_chat);
			
			vh.ll_zhuti = convertView.findViewById(R.id.ll_zhuti);
			vh.ll_zhubotouxiang = convertView.findViewById(R.id.ll_zhubotouxiang);
			vh.ll_chat_num = convertView.findViewById(R.id.ll_chat_num);
			vh.ll_item_bottom = convertView.findViewById(R.id.ll_item_bottom);
			
			vh.txt_chat = convertView.findViewById(R.id.txt_chat);
			vh.txt_chat2 = convertView.findViewById(R.id.txt_chat2);
			vh.img_chat_touxiang = convertView.findViewById(R.id.img_chat_touxiang);
			vh.img_chat_touxiang2 = convertView.findViewById(R.id.img_chat_touxiang2);
			vh.txt_red = convertView.findViewById(R.id.txt_red);
			vh.txt_blue = convertView.findViewById(R.id.txt_blue);
			vh.txt_red_num = convertView.findViewById(R.id.txt_red_num);
			vh.txt_blue_num = convertView.findViewById(R.id.txt_blue_num);
			
			vh.ctrl_skbProgress = convertView.findViewById(R.id.ctrl_skbProgress);
			vh.txt_program_name = convertView.findViewById(R.id.txt_program_name);
			vh.txt_username = convertView.findViewById(R.id.txt_username);
			vh.txt_user_count = convertView.findViewById(R.id.txt_user_count);
			// The holder is stored as the tag so that the else branch can recover it when this
			// view comes back as convertView.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		if (list_BiBis.size() > 0) {
			// Each URL is the fixed prefix followed by the file name stored on the entry.
			setImageView("http://media.example/files/"+list_BiBis.get(position).getPic(), vh.img_bg);
			setImageView("http://media.example/files/"+list_BiBis.get(position).getAnchorpic(), vh.img_touxiang);
		}
		
		// Only the first row shows the top header; the else branch hides it again when a recycled
		// first row is reused further down.
		if (position == 0) {
			vh.ll_item_top.setVisibility(View.VISIBLE);
		} else {
			vh.ll_item_top.setVisibility(View.GONE);
		}
	
			vh.txt_username.setText(list_BiBis.get(position).getAnchorname()); // 主播姓名
			vh.txt_user_count.setText(list_BiBis.get(position).getTalk_count()); // 主播观看人数
			// getIs_talk must not be null. With "1" the vote panel is shown, with "0" it is
			// hidden, and any other value leaves whatever visibility the recycled row had.
			if (list_BiBis.get(position).getIs_talk().equals("1")) {
				vh.ll_talk.setVisibility(View.VISIBLE);
				
				vh.txt_red.setText(list_BiBis.get(position).getThe_red());
				vh.txt_blue.setText(list_BiBis.get(position).getThe_blue());
				vh.txt_red_num.setText(list_BiBis.get(position).getTalk_count_red());
				vh.txt_blue_num.setText(list_BiBis.get(position).getTalk_count_blue());
				
				// Progress is red's share out of 100. Both counts zero gives 50, so the bar sits
				// in the middle. Red zero gives 0, and blue zero gives 100.
				if (list_BiBis.get(position).getTalk_count_red().equals("0")) {
					if (list_BiBis.get(position).getTalk_count_blue().equals("0")) {
						vh.ctrl_skbProgress.setProgress(50);
					} else {
						vh.ctrl_skbProgress.setProgress(0);
					}
				} else {
					if (list_BiBis.get(position).getTalk_count_blue().equals("0")) {
						vh.ctrl_skbProgress.setProgress(100);
					} else {
						// Both counts must parse as decimal integers. Integer division truncates,
						// for example red 2 and blue 1 give 200 / 3 = 66.
						vh.ctrl_skbProgress.setProgress((Integer.valueOf(list_BiBis.get(position).getTalk_count_red())*100)/
								(Integer.valueOf(list_BiBis.get(position).getTalk_count_red())+Integer.valueOf(list_BiBis.get(position).getTalk_count_blue())));
					}
				}
			} else if (list_BiBis.get(position).getIs_talk().equals("0")) {
				vh.ll_talk.setVisibility(View.GONE);
			}
			vh.txt_program_name.setText(list_BiBis.get(position).getName());// 节目名字
			
			// getOver must not be null; "1" shows the bottom strip.
			if (list_BiBis.get(position).getOver().equals("1")) {
				vh.ll_item_bottom.setVisibility(View.VISIBLE);
			} else {
				vh.ll_item_bottom.setVisibility(View.GONE);
			}
			
			// A null or empty comment list hides the chat views, so a recycled row shows none of
			// the previous row's comments.
				if (list_BiBis.get(position).getTopicComments() == null || list_BiBis.get(position).getTopicComments().size() < 1) {
					vh.ll_two_chat.setVisibility(View.INVISIBLE);
					vh.ll_chat2.setVisibility(View.INVISIBLE);
				} else if(list_BiBis.get(position).getTopicComments().size() == 1) {
					vh.ll_two_chat.setVisibility(View.VISIBLE);
					vh.ll_chat2.setVisibility(View.INVISIBLE);
					
					// The existing LayoutParams object is changed in place and then set back so
					// the view lays out again. The left margin is a random 0 to 299 pixels.
					laParams = (android.widget.LinearLayout.LayoutParams) vh.ll_chat.getLayoutParams();
					laParams.setMargins(randomPosition(300), 0, 0, 0);
					vh.ll_chat.setLayoutParams(laParams);
					
					vh.txt_chat.setText(list_BiBis.get(position).getTopicComments().get(0).getText());
					setImageView("http://media.example/files/"+list_BiBis.get(position).getTopicComments().get(0).getUserpic(), vh.img_chat_touxiang);
				} else {
					vh.ll_two_chat.setVisibility(View.VISIBLE);
					vh.ll_chat2.setVisibility(View.VISIBLE);
					// The two indices are drawn independently, so both bubbles can show the same
					// comment.
					Random random = new Random();
					int i = random.nextInt(list_BiBis.get(position).getTopicComments().size());
					vh.txt_chat.setText(list_BiBis.get(position).getTopicComments().get(i).getText());
					setImageView("http://media.example/files/"+list_BiBis.get(position).getTopicComments().get(i).getUserpic(), vh.img_chat_touxiang);
					
					int j = random.nextInt(list_BiBis.get(position).getTopicComments().size());
					vh.txt_chat2.setText(list_BiBis.get(position).getTopicComments().get(j).getText());
					setImageView("http://media.example/files/"+list_BiBis.get(position).getTopicComments().get(j).getUserpic(), vh.img_chat_touxiang2);
				}
			
			// Each bind installs a new listener that replaces the one from the row's previous use;
			// the final position makes the click open this row's own program.
			vh.fl_now1.setOnClickListener(new View.OnClickListener() {
				 
				@Override public void onClick(View v) { 
					// Finishes the play screen held in the static field, if set, before starting
					// one for this program.
					if (PlayActivity.updataActivity != null) {
						PlayActivity.updataActivity.finish();
					}
					PlayActivity.create(context, list_BiBis.get(position).getProgramid());
				}
			});
		
		return convertView;
	}

	/**
	 * Views of one row. Each field's type must match the view behind its id, because the generic
	 * findViewById result is cast on assignment and a mismatch throws ClassCastException.
	 */
	class ViewHolder {
		public CustomImageView	img_bg;
		public ImageView  	img_touxiang;
		public LinearLayout ll_zhubotouxiang;
		public LinearLayout ll_item_top,ll_zhuti,ll_chat_num,ll_two_chat,ll_item_bottom;
		public RelativeLayout ll_chat,ll_chat2;
		public LinearLayout ll_talk,ll_chat1;
		public FrameLayout fl_now1;
		public TextView txt_chat,txt_chat2;
		public RoundImageView img_chat_touxiang,img_chat_touxiang1,img_chat_touxiang2;
		public TextView txt_red,txt_blue,txt_red_num,txt_blue_num;
		
		public MySeekBar ctrl_skbProgress;
		public TextView txt_program_name,txt_chat1;
		public TextView txt_username,txt_user_count;
		
	}
 
	/**
	 * Loads the URL into the view asynchronously with the shared options. The listeners take no
	 * action, so the placeholders from options are all that shows for loading and failure.
	 */
	private void setImageView(String url, ImageView img) {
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

	//产生一个随机的5-7的数字
	public int randomtime() {
		// nextInt(3) yields 0, 1 or 2, so adding 5 gives 5, 6 or 7.
		Random ra = new Random();
		return ra.nextInt(3)+5;
	}
	
	public int randomPosition(int i) {
		// Returns 0 to i - 1; i must be positive or nextInt throws IllegalArgumentException.
		Random ra = new Random();
		return ra.nextInt(i);
	}
}
