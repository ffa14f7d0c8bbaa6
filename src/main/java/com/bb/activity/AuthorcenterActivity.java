/*
 * Shows one anchor's page for the anchor hostid, which create hands to the new instance through
 * the Sys.startAct callback, and initView reads it. initView wires the views and then starts four
 * server requests on their own: profile, album, programs and BB, plus the voice signature lookup.
 * Each callback fills its part of the page when it answers. The profile fills the header and host,
 * whose gzstatus the follow toggle flips after the server agrees. auPlayer is shared by the
 * signature tap, the rows and sysClose; it is stopped before any other screen opens.
 */
package com.bb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.bb.dialog.Dialog_authorcenter;
import com.bb.json.IDataListRes;
import com.bb.json.IDataModRes;
import com.bb.json.IDataRes;
import com.bb.model.Comment;
import com.bb.model.Progr;
import com.bb.model.User;
import com.bb.model.Var;
import com.bb.view.Item_authorcenter_bibi;
import com.bb.view.Item_authorcenter_huati;
import com.bb.view.Item_authorcenter_xiangce;
import com.df.global.Ifunc1;
import com.df.global.ListViewEx;
import com.df.global.MediaPlayEx;
import com.df.global.Sys;
import com.df.global.SysActivity;
import com.df.global.XMLid;

import java.util.ArrayList;

/**
 * An anchor's page: profile, voice signature, photos, programs and BB of the anchor hostid. The
 * anchor's own page also records a new voice signature.
 */
public class AuthorcenterActivity extends SysActivity {
	/**
	 * Stays "" until create sets it; the owner check in initView compares the signed-in userid
	 * against it.
	 */
	String hostid="";
	public static AuthorcenterActivity isAuthorcenterActivity=null;
	// 作者中心的播放器: plays the voice signature; the rows stop it before they leave the page.
	public MediaPlayEx auPlayer=new MediaPlayEx();
	/**
	 * Takes hostid in initView and carries it into the album list and the record dialog.
	 */
	Progr prog=new Progr();
	/**
	 * An empty User until infoplus answers, then the loaded profile; showGz and the follow click
	 * read its gzstatus.
	 */
	User host=new User();

	@XMLid(R.id.view_authorcenter)
	View view_authorcenter=null;
	@XMLid(R.id.imageView_head)
	ImageView imageView_head=null;
	@XMLid(R.id.textView_name)
	TextView textView_name=null;
	@XMLid(R.id.textView_signa)
	TextView textView_signa=null;
	@XMLid(R.id.textView_cat)
	TextView textView_cat=null;
	@XMLid(R.id.textView_count)
	TextView textView_count=null;
	@XMLid(R.id.textView_gz)
	TextView textView_gz=null;
	@XMLid(R.id.linearLayout_voice)
	LinearLayout linearLayout_voice=null;
	@XMLid(R.id.textView_voicetime)
	TextView textView_voicetime=null;
	@XMLid(R.id.textView_record)
	TextView textView_record=null;
	@XMLid(R.id.textView_guanzhu)
	TextView textView_guanzhu=null;
	@XMLid(R.id.textView_xiangce)
	TextView textView_xiangce=null;
	@XMLid(R.id.linearLayout_xiangce)
	LinearLayout linearLayout_xiangce=null;
	@XMLid(R.id.linearLayout_huati)
	LinearLayout linearLayout_huati=null;
	@XMLid(R.id.linearLayout_bibi)
	LinearLayout linearLayout_bibi=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authorcenter);
		// Keeps the latest instance; starters finish the old one before opening a new one.
		isAuthorcenterActivity=this;
	}

	/**
	 * The callback runs on the new instance, so hostid is set on the screen that is opened, not on
	 * this one.
	 */
	public static void create(Context cont,final String userid) {
		Sys.startAct(cont,AuthorcenterActivity.class,new Ifunc1<AuthorcenterActivity>(){
			public void run(AuthorcenterActivity res){
				res.hostid=userid;
			}
		});
	}

	/**
	 * Built in initView over the three layouts; each is filled only by its own request's callback.
	 */
	ListViewEx<User> listPic;
	ListViewEx<Progr> listProg;
	ListViewEx<Comment> listBB;
	@Override
	protected void initView() {
		Sys.initView(this,this);
		Var.setTit(this, view_authorcenter, "<返回", "主播中心");
		prog.hostid=hostid;
		// For example, if the signed-in userid equals hostid, only the record button shows; for
		// anyone else, only the follow button shows.
		boolean isOwner=Var.getUser().userid.equals(hostid);
		textView_record.setVisibility(isOwner?View.VISIBLE:View.GONE);
		textView_gz.setVisibility(isOwner?View.GONE:View.VISIBLE);
		linearLayout_voice.setOnClickListener(on_linearLayout_voice_click);
		textView_record.setOnClickListener(on_textView_record_click);
		textView_gz.setOnClickListener(on_textView_gz_click);
		textView_guanzhu.setOnClickListener(on_textView_guanzhu_click);
		textView_xiangce.setOnClickListener(on_textView_xiangce_click);
		listPic=Item_authorcenter_xiangce.newListViewEx(this, linearLayout_xiangce, prog);
		listProg=Item_authorcenter_huati.newListViewEx(this, linearLayout_huati);
		listBB=Item_authorcenter_bibi.newListViewEx(this, linearLayout_bibi);

		// Sends the viewer's id with hostid; a status below 1 shows the server's message and
		// leaves the header and host as they were.
		User.infoplus(Var.getUser().userid, hostid, new IDataModRes<User>(){
			public void run(User data, String info, int status) {
				if(status<1){
					Sys.msg(info);
					return;
				}
				host=data;
				Var.LoadPic("http://media.example/app/"+data.pic, imageView_head, true);
				textView_name.setText(data.nickname);
				textView_signa.setText(data.signature);
				textView_cat.setText(data.catname);
				// For example, gzcount 12, hotcount 30 and selfcount 5 give "粉丝 12   热度 30   节目
				// 5".
				textView_count.setText("粉丝 "+data.gzcount+"   热度 "+data.hotcount+"   节目 "+data.selfcount);
				showGz();
			}
		});
		// Only shows the signature's length at start; nothing plays until the voice row is tapped.
		voice(false);
		// An album that fails to load stays empty, as on the album screen.
		User.hostpic(hostid, new IDataListRes<User>(){
			public void run(ArrayList<User> list, String info, int status) {
				if(status>=1)listPic.add(list);
			}
		});
		// Unlike the album, a failed program or BB load shows the server's message.
		Progr.hostshow("10", "0", hostid, new IDataListRes<Progr>(){
			public void run(ArrayList<Progr> list, String info, int status) {
				if(status<1)Sys.msg(info);
				else listProg.add(list);
			}
		});
		Comment.usersound(hostid, 10, 0L, new IDataListRes<Comment>(){
			public void run(ArrayList<Comment> list, String info, int status) {
				if(status<1)Sys.msg(info);
				else listBB.add(list);
			}
		});
	}

	@Override
	protected void sysClose() {
		// Stops the signature so it does not go on playing after the page closes.
		auPlayer.stop();
	}

	void showGz(){
		// Only gzstatus "1" shows the followed label; any other value shows the follow prompt.
		textView_gz.setText(host.gzstatus.equals("1")?"已关注":"+关注");
	}

	/**
	 * Reads the newest voice signature, shows its length and, when play is true, plays it. It is
	 * read again on each play, so a signature just recorded here is the one heard.
	 */
	void voice(final boolean play){
		Comment.hostvoice(hostid, new IDataListRes<Comment>(){
			public void run(ArrayList<Comment> list, String info, int status) {
				// A failed request and an empty list are treated alike: the length shows 0'', and
				// only a tap that asked to play shows a message.
				if(status<1 || list.size()==0){
					textView_voicetime.setText("0''");
					if(play)Sys.msg("暂无声音签名");
					return;
				}
				textView_voicetime.setText(list.get(0).mp3time+"''");
				if(play){
					Var.pausePlay();
					auPlayer.replay(Var.getFileUrl(list.get(0).mp3));
				}
			}
		});
	}

	Sys.OnClickListener on_linearLayout_voice_click=new Sys.OnClickListener(){
		public void run(View vi) {
			// A tap while playing stops the sound; otherwise it reads the newest signature again
			// and plays it.
			if(auPlayer.isPlaying())auPlayer.stop();
			else voice(true);
		}
	};
	Sys.OnClickListener on_textView_record_click=new Sys.OnClickListener(){
		public void run(View vi) {
			// The dialog gets prog, whose hostid names this anchor as the owner of the new
			// recording.
			auPlayer.stop();
			new Dialog_authorcenter(getAct()).show(getAct(), prog, null);
		}
	};
	// st "0" follows and "1" unfollows.
	Sys.OnClickListener on_textView_gz_click=new Sys.OnClickListener(){
		public void run(View vi) {
			// Without a login, no request is sent: the user sees the login message and the
			// register screen.
			if(!Var.isLogin()){
				Var.msgLogin();
				RegisterActivity.create(getAct());
				return;
			}
			// For example, gzstatus "1" sends "1"; on success gzstatus becomes "0" and the label
			// goes back to the follow prompt.
			final boolean gz=host.gzstatus.equals("1");
			User.guanzhu(hostid, Var.getUser().userid, gz?"1":"0", new IDataRes(){
				public void run(String data, String info, int status) {
					if(status<1){
						Sys.msg(info);
						return;
					}
					// The change is made locally, and only after the server reports success; the
					// profile is not loaded again.
					host.gzstatus=gz?"0":"1";
					showGz();
					// The follow feed reloads on this broadcast.
					Intent intent=new Intent("com.reset.userinfo");
					intent.putExtra("reset", "ok");
					sendBroadcast(intent);
				}
			});
		}
	};
	Sys.OnClickListener on_textView_guanzhu_click=new Sys.OnClickListener(){
		public void run(View vi) {
			auPlayer.stop();
			// The follow list is opened for this anchor through the "hostid" extra.
			Intent intent=new Intent(getAct(), Authorcenter_guanzhuActivity.class);
			intent.putExtra("hostid", hostid);
			startActivity(intent);
		}
	};
	// Opens the album even when it is still empty, so its owner can add the first photo.
	Sys.OnClickListener on_textView_xiangce_click=new Sys.OnClickListener(){
		public void run(View vi) {
			auPlayer.stop();
			AuthorcenterpictureActivity.create(getAct(), hostid);
		}
	};
}
