/*
 * Confirmation dialog with a bold HTML title and an HTML body, where a null body becomes empty.
 * Cancel always closes it. OK runs the listener passed to show, which replaces the no-op default,
 * and does not close the dialog unless that listener does. A touch outside cancels it.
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

public class Dialog_ok{
 Context mCont=null;
 @XMLid(R.id.textViewTitl)
 TextView textViewTitl=null;
 @XMLid(R.id.textViewInfo)
 TextView textViewInfo=null;
 @XMLid(R.id.buttonCancel)
 Button buttonCancel=null;
 @XMLid(R.id.buttonOK)
 Button buttonOK=null;
 /**
  * Default cancel action, bound in initView, that only closes the dialog.
  */
 Sys.OnClickListener on_buttonCancel_click=new Sys.OnClickListener(){
    public void run(View vi) {
        close();
    }
 };
 Sys.OnClickListener on_buttonOK_click=new Sys.OnClickListener(){
    public void run(View vi) {}
 };
 
 public Dialog dialog;
 public Dialog_ok(Context context){
	mCont=context;
    dialog=new Dialog(context,R.style.dialog);
    dialog.setContentView(R.layout.dialog_ok);
    initView(dialog);
    dialog.setCanceledOnTouchOutside(true);
    dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    
 }
 public void setBtnText(String left,String right){
    buttonCancel.setText(left);
    buttonOK.setText(right);
 }
 /**
  * Each call replaces the previous OK listener; the cancel button keeps its closing listener.
  */
 public void show(String titl,String info,Sys.OnClickListener onOk){
    try{
        textViewTitl.setText(Html.fromHtml("<b>"+titl+"</b>"));
        if(info==null)info="";
        textViewInfo.setText(Html.fromHtml(info));
        buttonOK.setOnClickListener(onOk);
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
