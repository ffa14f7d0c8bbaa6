/*
 * Bottom-sheet list picker. showArr fills an item_list adapter from either a String array or a
 * List turned into strings by Sys.listObj2Str, sets the item click listener and the title, and
 * shows the dialog. After showing, the first visible row's text is recolored once the list has
 * laid out. The cancel text closes the dialog, but item clicks do not close it unless the caller's
 * listener does.
 */
package com.bb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.df.global.Sys;
import com.df.global.XMLid;

import java.util.List;

public class Dialog_list{
 Context mCont=null;
 @XMLid(R.id.textViewTitl)
 TextView textViewTitl=null;
 @XMLid(R.id.listView1)
 ListView listView1=null;
 @XMLid(R.id.textViewCancel)
 TextView textViewCancel=null;
 
 public Dialog dialog;
 public Dialog_list(Context context){
	mCont=context;
    dialog=new Dialog(context,R.style.dialog);
    dialog.setContentView(R.layout.dialog_list);
    initView(dialog);
    dialog.setCanceledOnTouchOutside(true);
    dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    dialog.getWindow().setGravity(Gravity.BOTTOM);
 }
 public <T> void showArr(String tit,List<?> arr,Sys.OnItemClickListener click){
    setAdapter(Sys.listObj2Str(arr));
    listView1.setOnItemClickListener(click);
    textViewTitl.setText(tit);
    show();
 }
 public void showArr(String tit,String[] arr,Sys.OnItemClickListener click){
    setAdapter(arr);
    listView1.setOnItemClickListener(click);
    textViewTitl.setText(tit);
    show();
 }
 /**
  * post defers the recolor until the rows exist, because getChildAt(0) returns null before layout.
  * With an empty list the failure is swallowed. It colors the first visible child, which is item 0
  * when the list is first shown.
  */
 public void show(){
    try{
        dialog.show();
        listView1.post(new Runnable(){

				public void run() {
					try{
					TextView v=listView1.getChildAt(0).findViewById(R.id.textViewCont);
					v.setTextColor(0xFFFD472B);
					}catch(Exception e){}
				}});
        
    }catch(Exception ex){}
 }
 /**
  * Rebuilt on each showArr, replacing the previous list.
  */
 ArrayAdapter<String> adapter;
 void setAdapter(List<String> arr){
 	
     adapter = new ArrayAdapter<String>( mCont,
     		R.layout.item_list,R.id.textViewCont, arr);
     listView1.setAdapter(adapter);
 }
 void setAdapter(String[] arr){
 	
     adapter = new ArrayAdapter<String>( mCont	,
     		R.layout.item_list, R.id.textViewCont,arr);
     listView1.setAdapter(adapter);
 }
 public void close(){
    try{
    	 dialog.dismiss();
    }catch(Exception ex){}
 }
 void initView(Dialog vi){
    Sys.initView(this,vi);
    textViewCancel.setOnClickListener(new Sys.OnClickListener(){
    	public void run(View vi) throws Exception {
                close();
	    }
    });
 }
}
