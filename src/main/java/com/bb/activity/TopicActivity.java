/*
 * Runs the screen for one topic's voice stage. A polling loop, loadSound, fetches the queued voice
 * clips and plays them one after another on the second media player, pausing the topic's
 * background track meanwhile. Two seconds after the last clip it polls again, and each poll also
 * pulls chat lines newer than the last one loaded. Recording through View_record pauses the loop,
 * and sending or cancelling resumes it. topic must be assigned through create before initView
 * reads it, and sysClose leaves the topic and stops the loop and both players.
 */
package com.bb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.bb.json.IBoolRes;
import com.bb.json.IDataListRes;
import com.bb.json.IDataModRes;
import com.bb.json.IDataRes;
import com.bb.model.Comment;
import com.bb.model.Sound;
import com.bb.model.Topic;
import com.bb.model.TopicText;
import com.bb.model.Var;
import com.bb.qq.QQ;
import com.bb.view.Emoji;
import com.bb.view.Item_topic_comment;
import com.bb.view.View_crown_head;
import com.bb.view.View_record;
import com.df.global.Ifunc1;
import com.df.global.ListViewEx;
import com.df.global.MyRun;
import com.df.global.Sys;
import com.df.global.SysActivity;
import com.df.global.XMLid;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.net.URLEncoder;
import java.util.ArrayList;

public class TopicActivity extends SysActivity {
	/**** view ****/
	@XMLid(R.id.viewHeader)
	View viewHeader;
	/**** 背景图 ****/
	@XMLid(R.id.imageViewBack)
	ImageView imageViewBack = null;
	/**** 返回按钮 ****/
	@XMLid(R.id.textViewBack)
	TextView textViewBack = null;
	/**** 分享按钮 ****/
	@XMLid(R.id.buttonShare)
	Button buttonShare = null;
	/**** 主题标题 ****/
	@XMLid(R.id.textViewTitl)
	TextView textViewTitl = null;
	/**** 主题人数 ****/
	@XMLid(R.id.textViewPeNum)
	TextView textViewPeNum = null;
	/**** 说明, 用来收缩 ****/
	@XMLid(R.id.viewCont)
	LinearLayout viewCont = null;
	/**** 主题说明 ****/
	@XMLid(R.id.textViewCont)
	TextView textViewCont = null;
	/**** 收缩提示 ****/
	@XMLid(R.id.textViewBtnDetail)
	TextView textViewBtnDetail = null;
	/**** 已登台人数 ****/
	@XMLid(R.id.textViewNow)
	TextView textViewNow = null;
	/**** 等待人数 ****/
	@XMLid(R.id.textViewBefore)
	TextView textViewBefore = null;
	/**** 抢麦 ****/
	@XMLid(R.id.textViewRob)
	TextView textViewRob = null;
	/**** 左侧主持人层 ****/
	@XMLid(R.id.viewLeftHost)
	LinearLayout viewLeftHost = null;
	/**** 头像 ****/
	@XMLid(R.id.imageViewHead)
	ImageView imageViewHead = null;
	/**** vip标记 ****/
	@XMLid(R.id.imageViewMikeHead2)
	ImageView imageViewMikeHead2 = null;
	/**** 抢麦标记 ****/
	@XMLid(R.id.imageViewMikeHead)
	ImageView imageViewMikeHead = null;
	/**** 右侧主持人层 ****/
	@XMLid(R.id.viewRightHost)
	LinearLayout viewRightHost = null;
	/**** 聊天列表 ****/
	@XMLid(R.id.listView1)
	ListView listView1 = null;
	/**** 表情开关 ****/
	@XMLid(R.id.buttonFace)
	Button buttonFace = null;
	/**** 输入框 ****/
	@XMLid(R.id.editTextText)
	EditText editTextText = null;
	/**** 发送文字按钮 ****/
	@XMLid(R.id.buttonSend)
	TextView buttonSend = null;
	/**** 表情框 ****/
	@XMLid(R.id.viewFace)
	GridView viewFace = null;
	/**** 语音按钮 ****/
	@XMLid(R.id.imageViewMie)
	ImageView imageViewMie = null;
	/**** 语音视图 ****/
	@XMLid(R.id.includeRecord)
	View includeRecord = null;

	/**** 语音录制器 ****/
	View_record viewRecord;
	/**** 图片下载器, 可以传入可以显示, 修改里面参数控制显示, 控制缓存等. ****/
	ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton
															// instance
	/**** 显示参数 ****/
	DisplayImageOptions options;

	/**** 图片高度 ****/
	int imageViewBackH = 0;
	/**** 主题 ****/
	Topic topic = new Topic();

	/**
	 * Drives the polling loop; loadSound is removed before every repost, so at most one pending
	 * run exists.
	 */
	Handler han = new Handler();

	/**** 最后播放的语音id ****/
	int lastId = 0;
	/**** 听麦 ****/
	Runnable loadSound = new Runnable() {
		@Override
		public void run() {
			// A direct run, from initView or startPlay, cancels any queued copy so two polling
			// chains never run side by side.
			han.removeCallbacks(loadSound);
			// Passes lastId, which playSound sets to each clip's id as it starts playing.
			Sound.get2(topic.id, Var.getUser().userid, lastId,
					new IDataModRes<Sound.SoundObj>() {

						@Override
						public void run(Sound.SoundObj data, String info, int status) {
							textViewNow.setText(data.beforsum + "人已登台");
							textViewBefore.setText(data.nowsum + "人等待");
							// Starts at index 0; the chain of playSound calls, not this callback,
							// schedules the next poll.
							playSound(data, 0);
							// Kept so the record touch handler can check isGag against the latest
							// poll result.
							currPlay = data;
						}
					});
			// Chat text is requested on every poll, alongside the sound request rather than after
			// its reply.
			loadText();
		}
	};

	/**
	 * True while a clip plays; the record touch handler refuses to record while it is set.
	 */
	boolean isBBing = false;

	Sound.SoundObj currPlay;

	// 依次播放列表中的语音, 播完后延时重新加载
	void playSound(Sound.SoundObj sound, final int i) {
		// Recurses through the list via the stop listener. With 2 clips: i=0 plays, its stop calls
		// i=1, whose stop calls i=2, which is past the end, so isBBing clears and a poll is queued
		// after 2000 ms.
		han.removeCallbacks(loadSound);
		if (sound == null || i >= sound.list.size()) {
			isBBing = false;
			han.postDelayed(loadSound, 2000);
			return;
		}
		isBBing = true;
		Sound s = sound.list.get(i);
		if (s.isVip())
			imageViewMikeHead2.setVisibility(View.VISIBLE);
		else
			imageViewMikeHead2.setVisibility(View.INVISIBLE);
		lastId = s.id;
		textViewRob.setText("哔哔中......");
		// The background track on mediaGet is paused for the clip and restarted in the stop
		// listener.
		Var.mediaGet().pause();
		imageLoader.displayImage("http://radio.example/app/"
				+ sound.list.get(i).pic, imageViewHead, options);

		Var.mediaGet2().replay(Var.getFileUrl(s.mp3));
		Var.mediaGet2().setOnStop(new Sys.OnRun() {

			@Override
			public void runn() throws Exception {
				// Cleared before anything else so this listener runs once per clip.
				Var.mediaGet2().clearOnStop();
				Var.mediaGet().start();
				imageViewHead.setImageResource(R.drawable.introduce01);
				textViewRob.setText("哔哔舞台,要你上麦");
				playSound(sound, i + 1);
			}
		});
	}

	/**
	 * Used when recording starts: stops polling and the background track.
	 */
	void pausePlay() {
		han.removeCallbacks(loadSound);
		Var.mediaGet().pause();
	}

	void startPlay() {
		Var.mediaGet().start();
		// post runs loadSound at once, and loadSound clears any earlier pending copy.
		han.post(loadSound);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// View setup happens in initView, which depends on topic having been assigned by create.
		setContentView(R.layout.activity_topic);
	}

	/**** 创建启动意图 ****/
	public static Intent createIntent(Context cont) {
		Intent i = new Intent(cont, TopicActivity.class);
		// The callback assigns nothing, so an activity opened this way keeps the default empty
		// Topic.
		Sys.addIntentPara(i, new Ifunc1<TopicActivity>() {
			@Override
			public void run(TopicActivity act) {

			}
		});
		return i;
	}

	/**** 创建并启动 ****/
	public static void create(Context cont, final Topic t) {
		Sys.startAct(cont, TopicActivity.class, new Ifunc1<TopicActivity>() {
			@Override
			public void run(TopicActivity act) {
				// Hands the topic to the new instance before initView reads its name, info, mp3
				// and id.
				act.topic = t;
			}
		});
	}

	@Override
	protected void sysClose() {
		// Leaves the topic, matching Topic.into in initView.
		Topic.out(topic.id, null);
		Var.stopCurrentPlay();
		han.removeCallbacks(loadSound);
		// The stop listener is cleared before stop so its resume-and-play-next step is not run for
		// this stop.
		Var.mediaGet2().clearOnStop();
		Var.mediaGet2().stop();
	}

	@Override
	protected void sysDrawOK() {
		// Saves the laid-out image height; showCont restores it after hideCont has stretched the
		// image.
		imageViewBackH = imageViewBack.getHeight();
		// Descriptions over two lines start collapsed with the detail hint; shorter ones start
		// expanded.
		if (textViewCont.getLineCount() > 2)
			showCont();
		else
			hideCont();
		showBackPic();
	}

	@Override
	protected void initView() {
		Sys.initView(this, this);
		buttonSend.setOnClickListener(on_buttonSend_click);
		buttonFace.setOnClickListener(on_buttonFace_click);
		buttonShare.setOnClickListener(on_buttonShare_click);

		// Avatar options: one placeholder for loading, empty URI and failure, memory and disc
		// caching, and a 3000 ms fade-in.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.touxiang_huanchong)
				// resource or drawable
				.showImageForEmptyUri(R.drawable.touxiang_huanchong)
				// resource or drawable
				.showImageOnFail(R.drawable.touxiang_huanchong)
				// resource or drawable
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new FadeInBitmapDisplayer(3000))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		hideFace();
		viewRecord = new View_record(this.getAct(), includeRecord, imageViewMie);
		// Only wires the recorder callbacks; it does not register a click listener.
		on_imageViewMie_click();
		textViewBack.setOnClickListener(new Sys.OnClickListener() {
			@Override
			public void run(View view) throws Exception {
				finish();
			}
		});
		textViewTitl.setText(topic.name);
		textViewCont.setText(topic.info);
		// An empty mp3 means no background track; mp3 must not be null.
		if (topic.mp3.length() > 0) {
			Var.stopCurrentPlay();
			Var.mediaGet().replay(Var.getFileUrl(topic.mp3));
		}

		// 加载主持人
		Topic.getHost(new IDataListRes<Topic.Host>() {
			@Override
			public void run(ArrayList<Topic.Host> list, String info, int status) {
				// Hosts alternate between columns. With 3 hosts, indexes 0 and 2 go left and index
				// 1 goes right.
				for (int i = 0; i < list.size(); i += 2) {
					viewLeftHost.addView(new View_crown_head(getAct(), list
							.get(i)).getView());
					if (i + 1 < list.size())
						viewRightHost.addView(new View_crown_head(getAct(),
								list.get(i + 1)).getView());
				}
			}
		});

		// 人员数量显示
		Topic.into(topic.id, null);
		Topic.getPeopleNum(topic.id, new IDataModRes<Topic.People>() {
			@Override
			public void run(Topic.People data, String info, int status) {
				if (status > 0 && data != null) {
					// onlinesum arrives as a string; parseLong throws if it is not numeric.
					long online = Long.parseLong(data.onlinesum);
					textViewPeNum.setText(Var.onlineNum(online) + "");
				}
			}
		});
		// lve must exist before the first poll, because loadText reads it.
		lve = Item_topic_comment.newListViewEx(this.getAct(), listView1);
		// The first poll runs here, synchronously, and starts the loop.
		loadSound.run();
	}

	// 聊天记录
	ListViewEx<TopicText> lve;

	// 下载背景大图
	void showBackPic() {
		// The download's result callback does nothing.
		if (topic.pic.length() != 0) {
			Var.downFile(topic.pic, null, new IBoolRes() {
				@Override
				public void run(boolean state, String msg) {
				}
			});
		}
	}

	// 加载最后一条之后的新聊天记录
	void loadText() {
		// tid 0 is sent when no chat lines are loaded yet.
		int tid = 0;
		if (lve.size() > 0)
			tid = lve.getLast().textid;
		TopicText.get(tid, topic.id, new IDataListRes<TopicText>() {
			@Override
			public void run(ArrayList<TopicText> list, String info, int status) {
				if (status >= 1) {
					// The last id is read again here because another loadText may have added rows
					// while this request was pending. If the last row is 10 and the reply holds 9,
					// 10, 11 and 12, only 11 and 12 are added.
					int ftid = 0;
					if (lve.size() > 0)
						ftid = lve.getLast().textid;
					for (TopicText t : list) {
						if (t.textid > ftid)
							lve.add(t);
					}
					lve.update();
					listView1.smoothScrollToPosition(lve.count());
				} else {
					Sys.msg(info);
				}
			}
		});
	}

	Sys.OnClickListener on_buttonSend_click = new Sys.OnClickListener() {
		@Override
		public void run(View view) {
			// Only empty input is refused; text made only of spaces is sent.
			if (editTextText.getText().toString().length() < 1) {
				Sys.msg("请输入文字内容!");
			} else {
				Var.loadStart("发送中...");
				Topic.addText(topic.id, Var.getUser().userid, editTextText
						.getText().toString(), new IDataRes() {
					@Override
					public void run(String data, String info, int status) {
						Var.loadStop();
						// On failure the typed text stays in the box and no message is shown.
						if (status > 0) {
							editTextText.setText("");
							Sys.imeClose(editTextText);
							if (status > 0)
								loadText();
						}
					};
				});
			}
		}
	};

	// 表情开关
	Sys.OnClickListener on_buttonFace_click = new Sys.OnClickListener() {
		@Override
		public void run(View view) {
			// The button's selected state is the record of whether the panel is open.
			if (buttonFace.isSelected()) {
				hideFace();
			} else {
				buttonFace.setSelected(true);
				viewFace.setVisibility(View.VISIBLE);
				// Emoji.init runs on each opening, and the picked emoji is appended to the input.
				Emoji.init(getAct(), viewFace, new Ifunc1<String>() {
					@Override
					public void run(String text) {
						editTextText.append(text);
					}
				});
			}
		}
	};

	// 分享
	Sys.OnClickListener on_buttonShare_click = new Sys.OnClickListener() {
		@Override
		public void run(View view) {
			try {
				// The share link carries "topicid=<id>", Base64-encoded without line breaks and
				// then URL-encoded, because Base64 output can contain +, / and =. Any exception
				// thrown while building or showing the share is caught and dropped.
				QQ.dialogShare(getAct(),
						"http://radio.example/app/?m=share2&a=get&action="
								+ URLEncoder.encode(
										Base64.encodeToString(("topicid="
												+ topic.id).getBytes(),
												Base64.NO_WRAP), "utf-8"),
						topic.name, topic.info,
						Var.getFileUrl(topic.pic), "");
			} catch (Exception ex) {

			}
		}
	};

	// 隐藏表情
	void hideFace() {
		viewFace.setVisibility(View.GONE);
		buttonFace.setSelected(false);
	}

	// 显示说明
	void showCont() {
		textViewBtnDetail.setVisibility(View.VISIBLE);
		// Restores the image height saved in sysDrawOK.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageViewBack.getLayoutParams();
		params.height = imageViewBackH;
		imageViewBack.setLayoutParams(params);
		textViewCont.setMaxLines(2);
		viewCont.setOnClickListener(new Sys.OnClickListener() {
			@Override
			public void run(View view) throws Exception {
				hideCont();
			}
		});
	}

	// 隐藏说明
	void hideCont() {
		textViewBtnDetail.setVisibility(View.GONE);
		// Lifts the two-line limit, and a click on the description collapses it again.
		textViewCont.setMaxLines(999);
		Sys.runOnUi(new MyRun() {
			@Override
			public void run() {
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageViewBack
						.getLayoutParams();
				// Stretches the background image to the header's height so it covers the expanded
				// description.
				params.height = viewHeader.getHeight();
				imageViewBack.setLayoutParams(params);
			}
		});
		viewCont.setOnClickListener(new Sys.OnClickListener() {
			@Override
			public void run(View view) throws Exception {
				showCont();
			}
		});
	}

	// 录音回调
	void on_imageViewMie_click() {
		viewRecord.onTouch = new View_record.OnTouch() {
			@Override
			public boolean run() {
				// Recording is refused while a clip plays or when the latest poll marks the user
				// as gagged. Returning true pauses the loop first.
				if (isBBing) {
					Sys.msg("正在哔哔中...");
					return false;
				}
				if (currPlay != null && currPlay.isGag()) {
					Sys.msg("你已被禁言!");
					return false;
				}
				pausePlay();
				return true;
			}
		};
		viewRecord.onCancel = new Sys.OnRun() {
			@Override
			public void runn() throws Exception {
				// A cancelled recording resumes the background track and polling.
				startPlay();
			}
		};
		viewRecord.onRecord = new Sys.OnRun() {
			@Override
			public void runn() throws Exception {
				sendVoice();
			}
		};
	}

	void sendVoice() {
		// getTime is compared with 500 and divided by 1000 for the duration field. Integer
		// division means 2700 sends "2".
		if (viewRecord.getTime() < 500) {
			Sys.msg("时间太短!");
			startPlay();
		} else {
			Var.loadStart("发送中...");
			Comment.addVoice(topic.id, Var.getUser().userid, viewRecord.getTime() / 1000 + "", 0, "", viewRecord.getSound(),
					new IDataRes() {
						@Override
						public void run(String data, String info, int status) {
							Var.loadStop();
							if (status < 1) {
								Sys.msg(info);
							}
							// Playback and polling resume whether the upload succeeded or failed.
							startPlay();
						}
					});
		}
	}
}
