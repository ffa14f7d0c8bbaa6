/*
 * Share/download popup placed next to an anchor view. style 0 selects dialog_more and any other
 * value selects dialog_more2; the same value picks the offset in setLocation. show positions the
 * popup, shows it and rebinds both entries to the given callbacks, ignoring null ones. The entries
 * do not close the popup. close() ends with cancel(), so onCancel also runs when the popup is
 * closed in code.
 */
package com.bb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bb.bbdiantai.R;
import com.df.global.Sys;
import com.df.global.XMLid;

public class Dialog_more{
 public Sys.OnRun onCancel;
int mStyle=0;
 Context mCont=null;
 @XMLid(R.id.viewShared)
 LinearLayout viewShared=null;
 @XMLid(R.id.viewDown)
 LinearLayout viewDown=null;
 
 public Dialog dialog;
 public Dialog_more(Context context,int style){
	mCont=context;
    dialog=new Dialog(context,R.style.dialogNoBack);
    mStyle=style;
    if(style==0)dialog.setContentView(R.layout.dialog_more);
    else dialog.setContentView(R.layout.dialog_more2);
    initView(dialog);
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
    	
    	@Override
    	public void onCancel(DialogInterface arg0) {
    		if (onCancel!=null)
    			onCancel.run();
    	}
    });
    
 }
 
 public void show(View vi,final Sys.OnRun share,final Sys.OnRun down){
    try{
        setLocation(vi);
    	dialog.show();
    	viewShared.setOnClickListener(new Sys.OnClickListener(){
		public void run(View vi) {
			if(share!=null)share.run();
			}
		});
    	viewDown.setOnClickListener(new Sys.OnClickListener(){
		public void run(View vi) {
			if(down!=null)down.run();
			}
		});
    	

    }catch(Exception ex) {}
 }
 /**
  * LEFT|TOP gravity makes x and y offsets from the window's top-left corner. Style 0 shifts the
  * popup left 138 dp and up 40 dp from the anchor; for example, an anchor at x=500 px at density 2
  * gives 500-276=224. Other styles shift it left 20 dp only.
  */
 void setLocation(View vi){
    Window win=dialog.getWindow();
    WindowManager.LayoutParams parm=win.getAttributes();
    parm.gravity=Gravity.LEFT|Gravity.TOP;
    int[] location = new int[2];
    vi.getLocationInWindow(location);//获取在当前窗口内的绝对坐标
    int x = location[0];
    int y = location[1];
    if(mStyle==0){
    parm.x=x-Sys.dp2px(138);
    parm.y=y-Sys.dp2px(40);
    }else{
    parm.x=x-Sys.dp2px(20);
    parm.y=y;
    }
    win.setAttributes(parm);
 }
 public void close(){
    try{
    	 dialog.dismiss();
    	 dialog.cancel();
    } catch(Exception ex) {}
 }
 
 void initView(Dialog vi){
    Sys.initView(this,vi);
 }
}
