/*
 * Two-button message dialog whose title is rendered in bold through HTML and whose body is HTML
 * text. Both button listeners are supplied per show and replace the no-op defaults set in
 * initView. Neither button dismisses the dialog itself, so callers use close(); a touch outside
 * cancels it.
 */
package com.bb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.df.global.Sys;
import com.df.global.XMLid;

public class Dialog_changevoice{
 Context mCont=null;
 @XMLid(R.id.textViewTitl)
 TextView textViewTitl=null;
 @XMLid(R.id.textViewInfo)
 TextView textViewInfo=null;
 @XMLid(R.id.buttonCancel)
 Button buttonCancel=null;
 @XMLid(R.id.buttonOK)
 Button buttonOK=null;
 Sys.OnClickListener on_buttonCancel_click=new Sys.OnClickListener(){
    public void run(View vi) {}
 };
 Sys.OnClickListener on_buttonOK_click=new Sys.OnClickListener(){
    public void run(View vi) {}
 };
 
 public Dialog dialog;
 public Dialog_changevoice(Context context){
	mCont=context;
    dialog=new Dialog(context,R.style.dialog);
    dialog.setContentView(R.layout.dialog_changevoice);
    initView(dialog);
    dialog.setCanceledOnTouchOutside(true);
    dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    
 }
 /**
  * Left is the cancel button's label and right is the OK button's label.
  */
 public void setBtnText(String left,String right){
    buttonCancel.setText(left);
    buttonOK.setText(right);
 }
 /**
  * The title is wrapped in <b>, so any markup inside it is also interpreted. A null info becomes
  * empty before parsing.
  */
 public void show(String titl,String info,Sys.OnClickListener onOk,Sys.OnClickListener oncancel){
    try{
        textViewTitl.setText(Html.fromHtml("<b>"+titl+"</b>"));
        if(info==null)info="";
        textViewInfo.setText(Html.fromHtml(info));
        buttonOK.setOnClickListener(onOk);
        buttonCancel.setOnClickListener(oncancel);
        dialog.show();
    }catch(Exception ex){}
 }
 /**
  * Calls dismiss and then cancel; any exception from either is swallowed.
  */
 public void close(){
    try{
    	 dialog.dismiss();
         dialog.cancel();
    }catch(Exception ex){}
 }
 void initView(Dialog vi){
    Sys.initView(this,vi);
    buttonCancel.setOnClickListener(on_buttonCancel_click);
    buttonOK.setOnClickListener(on_buttonOK_click);
 }
}
