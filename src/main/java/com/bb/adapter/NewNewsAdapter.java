/*
 * Shows a list of news items and, when a row is tapped, fetches that item's program from the
 * server before opening it in PlayActivity. getView picks one of three layouts by item type:
 * Base64 text, a sound bar that plays the item's mp3, or a face image whose data is Base64-encoded
 * JSON. A row tap shows a ProgressDialog and calls getData. getData's HTTP callback stores the
 * reply in result and runs getJSON, which fills banner and message. getJSON and onFinish post
 * codes to handler, which dismisses the dialog and then starts PlayActivity or shows a toast.
 * Every request shares pd, result, banner and flag.
 */
package com.bb.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bb.activity.PlayActivity;
import com.bb.bbdiantai.R;
import com.bb.model.Banner;
import com.bb.model.MyNews;
import com.bb.model.Var;
import com.df.global.Sys;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.util.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewNewsAdapter extends BaseAdapter{

	private List<MyNews> myNews;
	private Context context;
	LayoutInflater inflater;
	DisplayImageOptions options;

	/**
	 * Null means no dialog is up. A row tap sets it and handler cancels it and clears it again, so
	 * the next tap makes a fresh dialog.
	 */
	private ProgressDialog pd = null;
	/**
	 * One client sends every request this adapter makes.
	 */
	AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * flag is set true in onStart and cleared only after onSuccess has parsed the reply. onFinish
	 * sends 10 while it is still true and 20 otherwise. The handler has no case for 20; a parsed
	 * reply already sends 0 or 400 from getJSON.
	 */
	private boolean flag = true;
	/**
	 * Raw body of the latest reply, written in onSuccess and read by getJSON.
	 */
	private String result = "";
	/**
	 * The message string from the latest reply, kept after getJSON has checked that it parses as a
	 * JSON object.
	 */
	private String message = "";
	/**
	 * Program fields parsed from the latest successful reply; handler case 0 reads its program id.
	 */
	private Banner banner;
	/**
	 * Encoded query of the latest request, appended to the request URL.
	 */
	private String progr_Base64 = "";

	ImageLoader imageLoader = ImageLoader.getInstance();

	public NewNewsAdapter(Context context,List<MyNews> myNews){

		this.context = context;
		this.myNews = myNews;

		inflater = LayoutInflater.from(context);
		// One placeholder covers loading, an empty URI and failure. Loaded images fade in over
		// 3000 ms and are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.occupying)
		.showImageForEmptyUri(R.drawable.occupying)
		.showImageOnFail(R.drawable.occupying).cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.displayer(new FadeInBitmapDisplayer(3000))
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}


	@Override
	public int getCount() {
		return myNews.size();
	}

	@Override
	public Object getItem(int position) {
		return myNews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = null;
		ViewHolder vh;
		// A recycled view already carries its ViewHolder in the tag. Only a fresh row is inflated
		// and has its children looked up.
		if(convertView!=null){
			vh = (ViewHolder) convertView.getTag();
			view = convertView;
		}else{
			view = inflater.inflate(R.layout.news_list_item, null);
			vh = new ViewHolder();

			vh.img_zhubo = view.findViewById(R.id.img_zhubo);
			vh.txt_zhubo_name = view.findViewById(R.id.txt_zhubo_name);
			vh.txt_sound_long = view.findViewById(R.id.txt_sound_long);
			vh.btn_comefrom = view.findViewById(R.id.btn_comefrom);
			vh.layout_playface = view.findViewById(R.id.layout_playface);
			vh.ll_sound = view.findViewById(R.id.ll_sound);
			vh.viewVoice = view.findViewById(R.id.viewVoice);
			vh.imageView_face = view.findViewById(R.id.imageView_face);
			vh.ll_item = view.findViewById(R.id.ll_item);
			vh.txt_talk_time = view.findViewById(R.id.txt_talk_time);

			view.setTag(vh);
		}
		// The avatar URL is a fixed server prefix joined to the user's relative picture path.
		imageLoader.displayImage("http://radio.example/bbdt/"+myNews.get(position).getUserpic(), vh.img_zhubo, options);
		vh.txt_zhubo_name.setText(myNews.get(position).getNickname());
		// The time is set only when one is present; otherwise a recycled row keeps its earlier
		// time text.
		if (myNews.get(position).getTime()!=null&&!myNews.get(position).getTime().equals("")) {
			vh.txt_talk_time.setText(TimeUtil.getStandardDate(myNews.get(position).getTime()));
		}
		// Type "0" shows text, "1" shows the sound bar and "2" shows the face panel. Each branch
		// sets all three views, so a recycled row never shows two at once. For any other type, the
		// views keep the visibility the recycled row had.
		if(myNews.get(position).getType().equals("0")){
			vh.layout_playface.setVisibility(View.GONE);
			vh.txt_sound_long.setVisibility(View.VISIBLE);
			vh.ll_sound.setVisibility(View.GONE);
			// The text field is Base64 without line breaks; the decoded bytes become a String in
			// the platform default charset.
			vh.txt_sound_long.setText(new String(Base64.decode(myNews.get(position).getText(),Base64.NO_WRAP)));
		}else if(myNews.get(position).getType().equals("1")){
			vh.layout_playface.setVisibility(View.GONE);
			vh.txt_sound_long.setVisibility(View.GONE);
			vh.ll_sound.setVisibility(View.VISIBLE);
		}else if(myNews.get(position).getType().equals("2")){
			vh.layout_playface.setVisibility(View.VISIBLE);
			vh.txt_sound_long.setVisibility(View.GONE);
			vh.ll_sound.setVisibility(View.GONE);

			MyNews n = new MyNews();
			// For type "2", the decoded text is JSON for a MyNews.Voice. A scratch MyNews built
			// from it supplies, through getVoiceId, the image resource shown in the face panel.
			n.voice = Sys.json2obj(MyNews.Voice.class, new String(Base64.decode(myNews.get(position).getText(),Base64.NO_WRAP)));
			n.setVoice(n.voice);
			vh.imageView_face.setImageResource(n.getVoiceId().pic);
			myNews.get(position).setVoice(Sys.json2obj(MyNews.Voice.class, myNews.get(position).getText()));

			System.out.println(myNews.get(position).getVoice());
		}
		// The label is a fixed prefix followed by the program name.
		vh.btn_comefrom.setText("源自："+myNews.get(position).getProgramname());
		// Tapping the sound bar plays the item's mp3 through the shared player from Var, after
		// Var.getFileUrl resolves it to a full URL.
		vh.viewVoice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Var.mediaGet().replay(Var.getFileUrl(myNews.get(position).getMp3()));
			}
		});
		// Decodes the item's voice data again when tapped and plays the voice of the entry that
		// getVoiceId returns.
		vh.layout_playface.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				MyNews n = new MyNews();
				System.out.println("json2obj----"+Sys.json2obj(MyNews.Voice.class, new String(Base64.decode(myNews.get(position).getText(),Base64.NO_WRAP))));
				System.out.println("myNews.get(position).getText()-----"+myNews.get(position).getText());
				n.voice = Sys.json2obj(MyNews.Voice.class, new String(Base64.decode(myNews.get(position).getText(),Base64.NO_WRAP)));
				n.setVoice(n.voice);
				System.out.println("news.getVoiceId()--------"+n.getVoice());
				Var.mediaGet().replay(n.getVoiceId().voice);
			}
		});
		vh.ll_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A dialog is made only when none is showing, so taps before a reply arrives add
				// no second dialog. getData still runs for every tap.
				if (pd == null) {
					pd = new ProgressDialog(context);
					pd.setMessage("加载数据中...");
					pd.show();
				}
				getData(position);
			}
		});
		return view;
	}
	class ViewHolder
	{
		public ImageView img_zhubo;
		public TextView txt_zhubo_name;
		public TextView txt_sound_long;
		public Button btn_comefrom;
		public LinearLayout layout_playface;
		public LinearLayout ll_sound;
		public LinearLayout viewVoice;
		public ImageView imageView_face;
		public LinearLayout ll_item;
		public TextView txt_talk_time;

	}


	/**
	 * Builds the query and sends it; the result comes back later through the callbacks, getJSON
	 * and handler.
	 */
	private void getData(int position) {
		System.out.println(myNews.get(position).getProgramid());
		// Example: program id 7, user id 3 and news id 9 give "prev=0&next=20&pid=7&uid=3&mid=9".
		// Its Base64 form can contain '+', '/' and '=', which URL encoding turns into %2B, %2F and
		// %3D so they reach the server unchanged. prev and next are fixed at 0 and 20.
		try {			
			// the query is Base64-encoded, then URL-encoded
			progr_Base64 = URLEncoder.encode(Base64.encodeToString( ("prev=0&next=20&pid="+myNews.get(position).getProgramid()+"&uid="+Var.getUser().userid+"&mid="+myNews.get(position).getId()).getBytes(),Base64.NO_WRAP),"utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		System.out.println("http://radio.example/bbdt/?m=cmsg&a=get&action=" + progr_Base64);

		// The handler calls onStart first, then onSuccess or onFailure, then onFinish.
		client.get("http://radio.example/bbdt/?m=cmsg&a=get&action=" + progr_Base64, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				System.out.println("111111111");
				flag = true;
			}

			@Override
			public void onSuccess(String timeline) {
				System.out.println(timeline);
				System.out.println("333333333");
				result = timeline;
				// getJSON runs before flag is cleared and posts its own code to handler.
				getJSON();
				flag = false;
			}

			@Override
			public void onFinish() {
				super.onFinish();
				System.out.println("2222222");
				if (flag) {
					handler.sendEmptyMessage(10);
				} else {
					handler.sendEmptyMessage(20);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Adds nothing to the base handling; flag stays true, so onFinish posts 10.
				super.onFailure(error, content);
			}
		});
	}

	/**
	 * Parses result as nested JSON: the top object's data string holds an object whose info string
	 * holds the program fields and message. A missing key or a malformed level throws
	 * JSONException and posts 400, and so does any status other than "1".
	 */
	private void getJSON(){
		try {

			JSONObject jsonObject = new JSONObject(result);
			System.out.println("-------"+jsonObject.getString("info"));

			if (jsonObject.getString("status").equals("1")) {
				String data = jsonObject.getString("data");
				JSONObject jObj = new JSONObject(data);
				String now = jObj.getString("info");
				JSONObject jObj1 = new JSONObject(now);
				banner = new Banner();
				banner.setProgramid(jObj1.getString("programid"));
				banner.setName(jObj1.getString("name"));
				banner.setPic(jObj1.getString("pic"));
				banner.setType(jObj1.getString("type"));
				banner.setTypename(jObj1.getString("typename"));
				banner.setAnchor(jObj1.getString("anchor"));
				banner.setAnchorname(jObj1.getString("anchorname"));
				banner.setAnchorpic(jObj1.getString("anchorpic"));
				banner.setIs_talk(jObj1.getString("is_talk"));
				banner.setThe_red(jObj1.getString("The_red"));
				banner.setThe_blue(jObj1.getString("The_blue"));
				banner.setMP3(jObj1.getString("MP3"));
				banner.setTalk_count(jObj1.getString("talk_count"));
				banner.setTalk_count_red(jObj1.getString("talk_count_red"));
				banner.setTalk_count_blue(jObj1.getString("talk_count_blue"));
				message = jObj1.getString("message");
				// throws if "message" is not a JSON object
				new JSONObject(message);
				// Reached only after every field and the message check have parsed.
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(400);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(400);
		}
	}

	/**
	 * Cases 0, 10 and 400 each dismiss the dialog before acting. 0 opens the parsed program, 10 is
	 * the network failure toast and 400 is the parse failure or refused request toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// The no-argument Handler uses the Looper of the thread that constructed the adapter, so
		// these cases run there.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (pd != null && pd.isShowing()) {
					pd.cancel();
					pd = null;
				}
				// The PlayActivity held in the static field is finished first, then a new one is
				// created for the program id parsed into banner.
				if(PlayActivity.updataActivity!=null)PlayActivity.updataActivity.finish();
				PlayActivity.create(context, banner.getProgramid());
				break;
			case 10:
				if (pd != null && pd.isShowing()) {
					pd.cancel();
					pd = null;
				}
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case 400:
				if (pd != null && pd.isShowing()) {
					pd.cancel();
					pd = null;
				}
				Toast.makeText(context, "请求连接错误", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

}
