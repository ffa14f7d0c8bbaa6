/*
 * Records a short voice clip in a dialog, then lets the user play it back, delete it or upload it.
 * The start button pauses the shared media player, starts RecordEx writing to a fixed file and
 * schedules roundView once a second to show the time left; when the elapsed time reaches maxTime
 * the OK handler runs as if tapped. OK stops recording, swaps the buttons and shows the length
 * rounded up to whole seconds. Test and pause replay the file through the shared player, send
 * uploads it with that length, and delete removes it and closes.
 */
package com.bb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.bb.json.IDataRes;
import com.bb.model.Comment;
import com.bb.model.Progr;
import com.bb.model.Var;
import com.df.global.RecordEx;
import com.df.global.Sys;
import com.df.global.XMLid;

import java.io.File;

import org.tecunhuman.ExtAudioRecorder;

public class Dialog_authorcenter{
        ExtAudioRecorder extAudioRecorder=null;
 /**
  * Recording cap in milliseconds; roundView compares the elapsed time against it.
  */
 int maxTime=10000;
 int delay=50;
 int time=0;
 /**
  * Wall-clock start of the current recording. If rec.Start throws, start() leaves this at 0, so
  * the first roundView tick sees a huge elapsed time and runs the OK handler at once.
  */
 long startTime=0;
 public interface OnTouch{
    public boolean run();
 }
 public OnTouch onTouch;
 public Sys.OnRun onRecord,onCancel;
 RecordEx rec=new RecordEx();
 Sys.OnRun onRecOk;
 Activity dActivity;
 Progr dProgr;
 Context mCont=null;
 @XMLid(R.id.signavoice)
 LinearLayout signavoice=null;
 @XMLid(R.id.textView_send)
 TextView textView_send=null;
 @XMLid(R.id.textView_time)
 TextView textView_time=null;
 @XMLid(R.id.imageView_talk)
 ImageView imageView_talk=null;
 @XMLid(R.id.imageView_delete)
 ImageView imageView_delete=null;
 @XMLid(R.id.buttonstart)
 Button buttonstart=null;
 @XMLid(R.id.buttonOK)
 Button buttonOK=null;
 @XMLid(R.id.buttontest)
 Button buttontest=null;
 @XMLid(R.id.buttonpause)
 Button buttonpause=null;
 /**
  * Passing true to stop() makes onRecord fire. Removing roundView ends the countdown. The length
  * shown comes from time, which is only updated on each one-second tick: tapping at 4.7 s after
  * the 4 s tick gives ceil(4.0)=4, so "4s", and tapping before the first tick shows "0s".
  */
 Sys.OnClickListener on_buttonOK_click=new Sys.OnClickListener(){
    public void run(View vi) {
    	
    	stop(true);
    	imageView_talk.setImageResource(R.drawable.dialog_authorcenter_on);
    	buttonOK.setVisibility(View.GONE);
    	buttontest.setVisibility(View.VISIBLE);
    	imageView_delete.setVisibility(View.VISIBLE);
    	textView_send.setVisibility(View.VISIBLE);
    	handler.removeCallbacks(roundView);
    	textView_time.setText((int)Math.ceil(getTime()/1000f)+"s");
    }
 };
 /**
  * Recording starts only while the dialog is showing. The first countdown tick comes one second
  * later.
  */
 Sys.OnClickListener on_buttonstart_click=new Sys.OnClickListener(){
    public void run(View vi) {
    	
    	imageView_talk.setImageResource(R.drawable.dialog_authorcenter_luzhi);
    	buttonstart.setVisibility(View.GONE);
    	buttonOK.setVisibility(View.VISIBLE);
    	textView_time.setVisibility(View.VISIBLE);
    	
    	Var.mediaGet().pause();
    	if (dialog.isShowing()) {
    		start();
    		handler.postDelayed(roundView, 1000);
    	}
    }
 };
 /**
  * setOnStop sends the end of playback to the pause handler, so the buttons and icon go back to
  * the test state without a tap.
  */
 Sys.OnClickListener on_buttontest_click=new Sys.OnClickListener(){
    public void run(View vi) {
    
    	buttontest.setVisibility(View.GONE);
    	buttonpause.setVisibility(View.VISIBLE);
    	imageView_talk.setImageResource(R.drawable.dialog_authorcenter_pause);
    	Var.mediaGet().replay(getSound());
    	Var.mediaGet().setOnStop(new Sys.OnRun() {
			@Override
			public void runn() throws Exception {
		    	on_buttonpause_click.run(buttonpause);
			}
		});
    }
 };
 Sys.OnClickListener on_buttonpause_click=new Sys.OnClickListener(){
    public void run(View vi) {
        Var.mediaGet().pause();
        buttontest.setVisibility(View.VISIBLE);
    	buttonpause.setVisibility(View.GONE);
    	imageView_talk.setImageResource(R.drawable.dialog_authorcenter_on);
    }
 };
 /**
  * Removes the recorded file, then close() also stops the recorder.
  */
 Sys.OnClickListener on_imageView_delete_click=new Sys.OnClickListener(){
    public void run(View vi) {
    	Sys.deleteFolder(getSound());
    	close();
    }
 };
 /**
  * Upload needs an existing file. The length is sent as whole seconds rounded up. A status below 1
  * shows the server's info text; otherwise the dialog closes.
  */
 Sys.OnClickListener on_textView_send_click=new Sys.OnClickListener(){
    public void run(View vi) {
    	if (getSound().equals("")) {
			Sys.msg("请先录制签名");
		}
    	else {

			Comment.uphostvoice( Var.getUser().userid,(int)Math.ceil(getTime()/1000f)+"", getSound(), new IDataRes() {
				
				@Override
				public void run(String data, String info, int status) {
					if (status < 1) Sys.msg(info);
					else{
						Sys.msg("更改成功");
						close();
					}
					
					
				}
			});
		}
    }
 };
 
 
 public Dialog dialog;
 public Dialog_authorcenter(Context context){
	mCont=context;
    dialog=new Dialog(context,R.style.dialog);
    dialog.setContentView(R.layout.dialog_authorcenter);
    initView(dialog);
   
   
 }
 
 Handler handler = new Handler();
 /**
  * Elapsed time is recomputed from the clock on each tick rather than counted, so late ticks do
  * not add drift. For example, an elapsed time of 3050 ms gives ceil(6.95)=7, shown as "剩余：7s".
  * Ticks stop once the dialog is hidden or the cap is reached.
  */
 Runnable roundView = new Runnable() {
 	public void run() {
 		if (dialog.isShowing() ) {
 			time = (int)(System.currentTimeMillis() - startTime);
 			textView_time.setText("剩余："+(int)Math.ceil((maxTime - time)/1000f)+"s");
 			if (time >= maxTime) {
 				try {
 					on_buttonOK_click.run(buttonOK);
 				} catch (Exception e) {
 					e.printStackTrace();
 				}
 			} else {
 				handler.postDelayed(this, 1000);
 			}
 		}
 	}
 };
 String getSoundFile(){
    return "/sdcard/Android/data/com.bb.bbdiantai/files/temp/sound.amr";
 }
 /**
  * Returns the path only when the file exists, otherwise an empty string. The test, delete and
  * send handlers all use it.
  */
 public String getSound(){
     if(new File(getSoundFile()).exists())return getSoundFile();
     return "";
 }
 /**
  * Milliseconds as last stored by roundView, not the live elapsed time.
  */
 public int getTime(){
     return time;
 }
 public void show(Activity act,Progr dt,Sys.OnCheckListener onOk){
    try{
        
        dActivity=act;
        dProgr=dt;
        dialog.show();
    }catch(Exception ex){
    }
 }
 public void close(){
    try{
        rec.Stop();
        dialog.dismiss();
    }catch(Exception ex){}
 }
 void initView(Dialog vi){
    Sys.initView(this,vi);
    buttonOK.setOnClickListener(on_buttonOK_click);
    buttonstart.setOnClickListener(on_buttonstart_click);
    buttontest.setOnClickListener(on_buttontest_click);
    buttonpause.setOnClickListener(on_buttonpause_click);
    imageView_delete.setOnClickListener(on_imageView_delete_click);
    textView_send.setOnClickListener(on_textView_send_click);
    startTime=System.currentTimeMillis();
    
 }


/**
 * time and startTime are cleared before recording, and startTime is set only after rec.Start
 * succeeds.
 */
public void start() {
	Var.mediaGet().pause();
	if (extAudioRecorder == null)
		extAudioRecorder = ExtAudioRecorder.getInstanse(false);
	extAudioRecorder.setOutputFile("/sdcard/Android/data/com.bb.bbdiantai/files/temp/source.amr");
	time=0;
	startTime=0;
	try {
		rec.Start(getSoundFile());
	} catch (Exception e) {
		Sys.msg("录音失败!\r\n"+e.getMessage());
		return;
	}
	startTime=System.currentTimeMillis();
}
/**
 * event decides whether onRecord runs. Failures from stopping or from the callback are only
 * printed.
 */
public void stop(boolean event) {
	try {
		rec.Stop();
		if (event&&onRecord!=null)
			onRecord.run();
	} catch (Exception e) {
		e.printStackTrace();
	}
}
}
