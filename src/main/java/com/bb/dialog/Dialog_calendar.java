/*
 * Shows a full-width date picker anchored to the bottom of the screen. On each show it caps the
 * selectable date at today and rebinds textViewCancel, so that tapping it passes the picked year,
 * month and day to the caller. That tap does not dismiss the dialog, so callers use close().
 */
package com.bb.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.df.global.Ifunc3;
import com.df.global.Sys;
import com.df.global.XMLid;

import java.util.Calendar;

public class Dialog_calendar{
 Context mCont=null;
 @XMLid(R.id.textViewCancel)
 TextView textViewCancel=null;
 @XMLid(R.id.datePicker1)
 DatePicker datePicker1=null;
 
 public Dialog dialog;
 public Dialog_calendar(Context context){
	mCont=context;
    dialog=new Dialog(context,R.style.dialog);
    dialog.setContentView(R.layout.dialog_calendar);
    initView(dialog);
    dialog.setCanceledOnTouchOutside(true);
    dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    dialog.getWindow().setGravity(Gravity.BOTTOM);
 }
 @TargetApi(Build.VERSION_CODES.HONEYCOMB)
public void show(final Ifunc3<Integer,Integer,Integer> onOk){
	
	// setMaxDate exists only from API 11. On older devices future dates stay selectable.
	if (Build.VERSION.SDK_INT>=11)
		datePicker1.setMaxDate(Calendar.getInstance().getTimeInMillis());
   
    try{
        dialog.show();
        // The listener is rebound on every show so that it calls the latest onOk. DatePicker
        // months are zero-based, so March arrives as 2.
        textViewCancel.setOnClickListener(new Sys.OnClickListener(){
        	   public void run(View vi) throws Exception {
        		   onOk.run(datePicker1.getYear(), datePicker1.getMonth(), datePicker1.getDayOfMonth());
			   } 
        });
    }catch(Exception ex) {}
 }
 public void close(){
    try{
    	 dialog.dismiss();
    } catch(Exception ex) {}
 }
 void initView(Dialog vi){
    Sys.initView(this,vi);
 }
}
