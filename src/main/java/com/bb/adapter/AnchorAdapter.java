/*
 * Binds a list of List_Info records to rows of the anchor_list_item layout for a ListView, reusing
 * rows through a ViewHolder stored as the row tag. The constructor reads a stored userid token and
 * deserializes it into a User to derive id. id is "0" when no token is stored or no user results,
 * and a "0" id makes the row button open registration instead of sending a request. Otherwise a
 * click Base64- and URL-encodes the parameters into the shared param_strBase64 field, and
 * attentionAnchor reads that field to send a GET. On status "1" it flips the item's gzstatus and
 * redraws the list, and after any successful response it broadcasts "com.reset.userinfo".
 */
package com.bb.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bb.activity.AuthorcenterActivity;
import com.bb.activity.RegisterActivity;
import com.bb.activity.review.CustomImageView22;
import com.bb.bbdiantai.R;
import com.bb.model.List_Info;
import com.bb.model.User;
import com.bb.model.Var;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.util.SerializeOrDeSerialization;
import com.util.TokenUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 主播列表适配器
 */
public class AnchorAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied: the response handler changes items in place and calls
	 * notifyDataSetChanged, and changes made by the caller show on the next redraw.
	 */
	private List<List_Info> list_Infos;
	LayoutInflater inflater;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private TokenUtil tokenUtil;
	/**
	 * Raw token string read from TokenUtil; an empty string means no stored user.
	 */
	private String userid = "";
	/**
	 * "0" stands for no loaded user; otherwise it holds the deserialized user's userid.
	 */
	private String id = "";
	private User user;
	AsyncHttpClient client;
	/**
	 * Written by a button click and read by attentionAnchor right after, so the request URL
	 * carries the parameters of the most recently clicked row.
	 */
	private String param_strBase64 = "";// Base64 并 URL 编码后的请求参数

	public AnchorAdapter(Context context, List<List_Info> list_Infos) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list_Infos = list_Infos;
		tokenUtil = new TokenUtil(context);
		client = new AsyncHttpClient();
		userid = tokenUtil.getValues("userid", "");
		// An empty token skips deserialization and leaves user null.
		if (userid.equals("")) {
			id = "0";
		} else {
			try {
				user = (User) SerializeOrDeSerialization
						.deSerialization(userid);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// If either exception was caught, user stays null and id falls back to "0".
			id = user != null ? user.userid : "0";

		}
		// One placeholder drawable covers loading, empty URI and failure; RGB_565 (2 bytes per
		// pixel) and IN_SAMPLE_INT reduce decoded bitmap memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.occupying1)
				.showImageForEmptyUri(R.drawable.occupying1)
				.showImageOnFail(R.drawable.occupying1).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new FadeInBitmapDisplayer(1500))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return list_Infos.size();
	}

	@Override
	public Object getItem(int position) {
		return list_Infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	@SuppressLint({ "ViewHolder", "InflateParams" })
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Child views are inflated and looked up only for a new row; a recycled row reuses the
		// holder from its tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.anchor_list_item, null);
			vh.img_zhubo = convertView
					.findViewById(R.id.img_zhubo);
			vh.ll_item_top = convertView
					.findViewById(R.id.ll_item_top);
			vh.ll_item_bottom_over = convertView
					.findViewById(R.id.ll_item_bottom_over);
			vh.ll_item_bottom_loading = convertView
					.findViewById(R.id.ll_item_bottom_loading);
			vh.img_hot = convertView.findViewById(R.id.img_hot);
			vh.txt_zhubo_name = convertView
					.findViewById(R.id.txt_zhubo_name);
			vh.txt_sound_long = convertView
					.findViewById(R.id.txt_sound_long);
			vh.txt_new_zhubo = convertView
					.findViewById(R.id.txt_new_zhubo);
			vh.txt_talk_num = convertView
					.findViewById(R.id.txt_talk_num);
			vh.tiaozhuan = convertView
					.findViewById(R.id.tiaozhuan);
			vh.txt_anchor_fans = convertView
					.findViewById(R.id.txt_anchor_fans);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Resets the image to the empty-URI placeholder first, so a recycled row does not keep
		// showing a previous item's picture while the new one loads.
		setImageView("", vh.img_zhubo);

		// Only the first row shows the top section.
		if (position == 0) {
			vh.ll_item_top.setVisibility(View.VISIBLE);
		} else {
			vh.ll_item_top.setVisibility(View.GONE);
		}
		// An item with over "1" shows the over footer; otherwise only the last row shows the
		// loading footer. With 10 items and over "0", row 9 shows loading and rows 0 to 8 hide
		// both.
		if (list_Infos.get(position).getOver().equals("1")) {
			vh.ll_item_bottom_over.setVisibility(View.VISIBLE);
			vh.ll_item_bottom_loading.setVisibility(View.GONE);
		} else {
			if (position == list_Infos.size() - 1) {
				vh.ll_item_bottom_loading.setVisibility(View.VISIBLE);
			} else {
				vh.ll_item_bottom_loading.setVisibility(View.GONE);
			}
			vh.ll_item_bottom_over.setVisibility(View.GONE);
		}
		// pic is a path relative to the server base and is appended to it directly.
		setImageView("http://radio.example/app/"
				+ list_Infos.get(position).getPic(), vh.img_zhubo);
		vh.txt_zhubo_name.setText(list_Infos.get(position).getNickname());
		vh.txt_anchor_fans.setText(list_Infos.get(position).getGzcount());

		// An empty soundtime shows 0''; any other value gets two apostrophes appended, so "15"
		// shows as 15''.
		if (list_Infos.get(position).getSoundtime().equals("")) {
			vh.txt_sound_long.setText("0''");
		} else {
			vh.txt_sound_long.setText(list_Infos.get(position).getSoundtime()
					+ "''");
		}

		vh.txt_talk_num.setText(list_Infos.get(position).getCounts());

		// Listeners are set again on every bind so they capture this call's position, not the one
		// the recycled row was first built for.
		vh.tiaozhuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!list_Infos.get(position).getUserid().equals("")) {
					// Finishes any AuthorcenterActivity held in the static field before opening
					// one for this item's userid.
					if (AuthorcenterActivity.isAuthorcenterActivity != null) {
						AuthorcenterActivity.isAuthorcenterActivity.finish();
					}
					AuthorcenterActivity.create(context,
							list_Infos.get(position).getUserid());
				}

			}
		});

		vh.txt_sound_long.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty voice shows a toast; otherwise the URL from Var.getFileUrl is played
				// through Var.mediaGet().
				if (list_Infos.get(position).getVoice().equals("")) {
					Toast.makeText(context, "暂无声音签名", Toast.LENGTH_SHORT).show();
				} else {
					Var.mediaGet().replay(
							Var.getFileUrl(list_Infos.get(position).getVoice()));
				}

			}
		});

		// gzstatus "1" gives the grey button with 已关注; any other value gives the red button with
		// 关注.
		if (list_Infos.get(position).getGzstatus().equals("1")) {
			vh.txt_new_zhubo.setBackgroundResource(R.drawable.grey_btn);
			vh.txt_new_zhubo.setText("已关注");
		} else {
			vh.txt_new_zhubo.setBackgroundResource(R.drawable.red_btn);
			vh.txt_new_zhubo.setText("关注");
		}

		vh.txt_new_zhubo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// id "0" means no user was loaded, so registration opens instead.
				if (id.equals("0")) {
					RegisterActivity.create(context);
				} else {
					if (list_Infos.get(position).getGzstatus().equals("1")) {
						try {
							// Builds aid=<item userid>&uid=<user userid>&st=1, encodes it as
							// Base64 without line breaks, then URL-encodes it because Base64
							// output can hold '+', '/' and '='.
							param_strBase64 = URLEncoder
									.encode(Base64.encodeToString(("aid="
											+ list_Infos.get(position)
													.getUserid()
											+ "&uid="
											+ user.userid
											+ "&st="
											+ 1).getBytes(), Base64.NO_WRAP), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						System.out.println("param_strBase64-----"
								+ param_strBase64);
						// 取消
						attentionAnchor(position);
					} else {
						// The same encoding with st=0, taken when gzstatus is anything other than
						// "1".
						try {
							param_strBase64 = URLEncoder
									.encode(Base64.encodeToString(("aid="
											+ list_Infos.get(position)
													.getUserid()
											+ "&uid="
											+ user.userid
											+ "&st="
											+ 0).getBytes(), Base64.NO_WRAP), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						System.out.println("param_strBase64-----"
								+ param_strBase64);
						// 关注
						attentionAnchor(position);

					}
				}

			}
		});

		return convertView;
	}

	/**
	 * posi is used only in the callback, to find the item whose gzstatus is flipped.
	 */
	private void attentionAnchor(final int posi) {

		String url = "http://radio.example/app/?m=guanzhu&a=get&action="
				+ param_strBase64;
		client.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {

				super.onStart();
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					String status = jsonObject.getString("status");
					// Only status "1" changes state: gzstatus goes from "1" to "0" or from
					// anything else to "1", and notifyDataSetChanged rebinds the button colour and
					// text. Any other status or a JSON error leaves the item unchanged.
					if (status.equals("1")) {
						if (list_Infos.get(posi).getGzstatus().equals("1")) {
							Toast.makeText(context, "取消关注成功！",
									Toast.LENGTH_SHORT).show();
							list_Infos.get(posi).setGzstatus("0");
							notifyDataSetChanged();

						} else {
							Toast.makeText(context, "关注成功！",
									Toast.LENGTH_SHORT).show();
							list_Infos.get(posi).setGzstatus("1");
							notifyDataSetChanged();
						}
						
					
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
				// 通知刷新用户信息
				Intent intent = new Intent();
    			intent.setAction("com.reset.userinfo");
                intent.putExtra("reset", "ok");
	      		context.sendBroadcast(intent);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});

	}

	/**
	 * 显示网络图片
	 */
	private void setImageView(String url, ImageView img) {
		// The listeners have empty bodies, so what is shown depends only on options.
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
	 * Caches one row's child views so a rebind needs no repeated findViewById calls.
	 */
	class ViewHolder {
		public CustomImageView22 img_zhubo;
		public LinearLayout ll_item_top;
		public RelativeLayout ll_item_bottom_over;
		public RelativeLayout ll_item_bottom_loading;
		public ImageView img_hot;
		public TextView txt_zhubo_name;
		public TextView txt_sound_long;
		public Button txt_new_zhubo;
		public TextView txt_talk_num;
		public LinearLayout tiaozhuan;
		public TextView txt_anchor_fans;
	}
}
