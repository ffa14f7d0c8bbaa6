/*
 * Loading dialog with a looping frame animation, started once when the dialog is built, so it
 * keeps running across shows. Outside touches do not dismiss it, but the back key can still cancel
 * it, and the cancel listener does nothing. show and close swallow exceptions.
 */
package com.bb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.bb.bbdiantai.R;
import com.df.global.Sys;
import com.df.global.XMLid;

public class Dialog_load{
 Context act=null;
 @XMLid(R.id.imageView_loading)
 ImageView imageView_loading=null;
 
 public Dialog dialog;
 public Dialog_load(Context context){
	act=context;
    dialog=new Dialog(context,R.style.dialog);
    dialog.setContentView(R.layout.dialog_load);
    dialog.setCanceledOnTouchOutside(false);
    initView(dialog);
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	
		@Override
		public void onCancel(DialogInterface arg0) {
			
			
		}
	});
 }
 public void show(){
    try{
        dialog.show();
    }catch(Exception ex) {}
 }
 public void close(){
    try{
    	dialog.dismiss();
    	
    } catch(Exception ex) {}
 }
 
 
 public void setInfo(String txt){
    
 }
 void initView(Dialog vi){
    Sys.initView(this,vi);
    // The animation resource must be set as the background and cast to AnimationDrawable, so a
    // resource that is not a frame animation makes this cast throw during construction.
    imageView_loading.setBackgroundResource(R.drawable.animation_loading);
    AnimationDrawable animationDrawable = (AnimationDrawable) imageView_loading.getBackground();
    animationDrawable.start();
 }
}
