/*
 * Receives Tencent XG push callbacks and turns each text push into a local notification, and for
 * one push type also into stored records. onTextMessage saves the push title and raw JSON content
 * into the instance fields. It then parses the content into a Msg and branches on msg.type: 1, 2
 * and 3 each raise a notification opening a different screen. Type 1 also stores the Msg and calls
 * getJson, which re-reads the content field to build a MyNews row. The other callbacks are empty.
 */
package com.bb.qq;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.bb.activity.MainActivity;
import com.bb.activity.MsgActivity;
import com.bb.activity.second.NewNews;
import com.bb.activity.second.db.DatabaseService;
import com.bb.model.Msg;
import com.bb.model.MyNews;
import com.bb.model.Var;
import com.df.global.Sys;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends XGPushBaseReceiver {


	/**
	 * Shared between onTextMessage and getJson: getJson reads content, so it must run only after
	 * onTextMessage has set it for the current push.
	 */
	String title="";
	String content="";
	
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// Both are needed below: context builds the NewNews intent and message supplies title and
		// content.
		if (context == null || message == null) {
			return;
		}
		title = message.getTitle();
		content =  message.getContent();
		System.out.println("content-----11111111111111-----"+content);
		try{

			// A push with a null title is ignored entirely, so no notification and no storage
			// happen.
			if (title != null) {


				// The content is a JSON object whose "type" picks the branch below and whose
				// "info" field feeds the notification text.
				Msg msg = Sys.json2obj(Msg.class, content);
				System.out.println("msg.type-------11111111111111-------"+msg.type);
				msg.title = title;
				// A failed insert is swallowed so the notification for type 1 still appears.
				try {
					if (msg.type == 1) {
						Msg.m().insert(msg);
					}
				} catch (Exception e) {


				}
				if (msg.type == 3) {
					Var.notifyMsg(msg.title, msg.title, msg.info, MsgActivity.createIntent(Sys.appContext), 6);
				}
				if (msg.type == 2) {
					Var.notifyMsg(msg.title, msg.title, msg.info, MainActivity.createIntent(Sys.appContext), 6);
				}
				if (msg.type == 1) {

					String text="";

					try {

						// "info" holds a JSON object encoded as a string, so it is read with
						// getString and parsed a second time.
						String j = new JSONObject(content).getString("info");

						JSONObject info = new JSONObject(j);

						// info 中的 text 字段为 Base64 编码
						text=info.getString("text");
						// The decoded bytes become a String in the platform default charset. A
						// JSONException leaves text as "". Any other failure here, such as invalid
						// Base64, reaches the outer catch, and then no notification is shown.
						byte[] decoded = Base64.decode(text.getBytes(), Base64.DEFAULT);
						text = new String(decoded);

					}
					catch(JSONException e1){}


					Intent intent = new Intent();
					intent.setClass(context, NewNews.class);

					Var.notifyMsg(msg.title, msg.title, text, intent, 6);

					System.out.println("吞吞吐吐吐吐吐吐吐吐吐吐吐吐吐吐吐吐吐吐吐吐吐吐吐吐吐吐");
					// Runs after the notification, so the MyNews row is stored only when every
					// step above completed.
					getJson();
				}




			}
		}
		catch(Exception e){
		}

	}

	/**
	 * Builds a MyNews from the nested "info" object and inserts it through DatabaseService. Any
	 * missing key throws JSONException, which is printed, and nothing is stored.
	 */
	private void getJson(){
		String j = null;
		try {
			j = new JSONObject(content).getString("info");
			JSONObject info = new JSONObject(j);
			MyNews news = new MyNews();
			System.out.println(info.getString("programname"));
			news.setId(info.getString("id"));
			news.setUserid(info.getString("userid"));
			news.setNickname(info.getString("nickname"));
			news.setRenickname(info.getString("renickname"));
			news.setUserpic(info.getString("userpic"));
			news.setProgramid(info.getString("programid"));
			news.setProgramname(info.getString("programname"));
			news.setType(info.getString("type"));
			// Type "1" keeps mp3 and blanks text. Type "0" and every other value keep text and
			// blank mp3.
			if(info.getString("type").equals("1")){//语音
				news.setMp3(info.getString("mp3"));
				news.setText("");
			}else if(info.getString("type").equals("0")){//文字
				news.setMp3("");
				news.setText(info.getString("text"));
			}else{
				news.setMp3("");
				news.setText(info.getString("text"));
			}
			news.setTime(info.getString("time"));
			news.setReid(info.getString("reid"));
			news.setStatue(info.getString("statue"));
			news.setUsergroup(info.getString("usergroup"));
			// These fields are not in the push, so they get fixed defaults, with the row marked
			// unread.
			news.setHost("");
			news.setUserhost("");
			news.setNice("");
			news.setIs_nice("");
			news.setIs_read("no");
			if(DatabaseService.getInstance().insertDataToMyNews(news)){
				System.out.println("OK-------------------------");
			}else{
				System.out.println("false-------------------------");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {

	}
	
	@Override
	public void onNotifactionShowedResult(Context arg0,
			XGPushShowedResult message) {
		

	}

	@Override
	public void onDeleteTagResult(Context arg0, int arg1, String arg2) {

	}

	@Override
	public void onRegisterResult(Context arg0, int arg1,
                                 XGPushRegisterResult arg2) {

	}

	@Override
	public void onSetTagResult(Context arg0, int arg1, String arg2) {

	}

	@Override
	public void onUnregisterResult(Context arg0, int arg1) {

	}

}
