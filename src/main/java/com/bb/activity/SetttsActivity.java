/*
 * Edits the voice settings held in the shared config from Var.getCfg(): speaker, speed and the
 * random flag. Each control writes its field straight into that object and calls Var.setCfg() at
 * once, so there is no separate save step. The speaker label and the list both read
 * XunfeiTTS.Speakertext, and a list row's index is used directly as the stored Speaker value.
 * onCreate only sets the layout, and initView restores the saved values and attaches the
 * listeners.
 */
package com.bb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.bb.model.Var;
import com.bb.qq.XunfeiTTS;
import com.df.global.Ifunc1;
import com.df.global.Sys;
import com.df.global.SysActivity;
import com.df.global.XMLid;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SetttsActivity extends SysActivity {
ImageLoader imageLoader=ImageLoader.getInstance();
@XMLid(R.id.setttstitle) View setttstitle = null;
@XMLid(R.id.textView_speakername) TextView textView_speakername = null;
@XMLid(R.id.seekBar1) SeekBar seekBar1 = null;
@XMLid(R.id.listView1) ListView listView1 = null;
@XMLid(R.id.checkRandom) CheckBox checkRandom = null;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_settts);
}
public static Intent createIntent(Context cont) {
	Intent inte=new Intent(cont,SetttsActivity.class);
	Sys.addIntentPara(inte, new Ifunc1<SetttsActivity>() {
		@Override public void run(SetttsActivity res) {
		}});
	return inte;
}
public static void create(Context cont) {
	Sys.startAct(cont, SetttsActivity.class, new Ifunc1<SetttsActivity>() {
		@Override public void run(SetttsActivity res) {		
	}});
}
@Override
protected void initView() {
	Sys.initView(this,this);
	checkRandom.setOnClickListener(on_checkRandom_click);
	// Sets the title bar on the bound title view; it needs the fields bound by the Sys.initView
	// call above.
	Var.setTit(getAct(), setttstitle, "语音设置");
	// The box is set from isRandom before the checked-change listener is attached further down, so
	// restoring it does not write the config.
	if(Var.getCfg().isRandom)
		checkRandom.setChecked(true);
	else
		checkRandom.setChecked(false);
	// Speaker is used as an array index, so a stored value outside Speakertext's bounds throws
	// ArrayIndexOutOfBoundsException.
	textView_speakername.setText(XunfeiTTS.Speakertext[Var.getCfg().Speaker]);
	// The listener is attached before setProgress. When the restored value differs from the
	// current progress, onProgressChanged fires and writes Speed back, e.g. "50" gives progress
	// 50, which is saved again as "50". A non-numeric Speed makes parseInt throw
	// NumberFormatException.
	seekBar1.setOnSeekBarChangeListener(onSeekChange);
	seekBar1.setProgress(Integer.parseInt(Var.getCfg().Speed));
	// The list uses the same Speakertext array as the label, so a tapped row's index matches both
	// the text shown and the stored Speaker.
	ArrayAdapter<String> arrayAdapter =new ArrayAdapter<String>(getAct(),android.R.layout.simple_expandable_list_item_1,XunfeiTTS.Speakertext);
	listView1.setAdapter(arrayAdapter);
	listView1.setOnItemClickListener(new Sys.OnItemClickListener() {
		 @Override public void run(AdapterView<?> parent, View view, int index, long id) throws Exception 
	     { 
	        // Each case from 0 to 14 sets the label to that row's text, stores the index as
	        // Speaker, and saves. Tapping row 3, for example, stores Speaker = 3. Rows past 14
	        // fall to default and change nothing.
	        switch (index) {
			case 0:
				SetttsActivity.this.textView_speakername.setText(XunfeiTTS.Speakertext[0]);
				Var.getCfg().Speaker = 0;
				Var.setCfg();
				break;
			case 1:
				SetttsActivity.this.textView_speakername.setText(XunfeiTTS.Speakertext[1]);
				Var.getCfg().Speaker = 1;
				Var.setCfg();
				break;
			case 2:
				SetttsActivity.this.textView_speakername.setText(XunfeiTTS.Speakertext[2]);
				Var.getCfg().Speaker = 2;
				Var.setCfg();
				break;
			case 3:
				SetttsActivity.this.textView_speakername.setText(XunfeiTTS.Speakertext[3]);
				Var.getCfg().Speaker = 3;
				Var.setCfg();
				break;
			case 4:
				SetttsActivity.this.textView_speakername.setText(XunfeiTTS.Speakertext[4]);
				Var.getCfg().Speaker = 4;
				Var.setCfg();
				break;
			case 5:
				SetttsActivity.this.textView_speakername.setText(XunfeiTTS.Speakertext[5]);
				Var.getCfg().Speaker = 5;
				Var.setCfg();
				break;
			case 6:
				SetttsActivity.this.textView_speakername.setText(XunfeiTTS.Speakertext[6]);
				Var.getCfg().Speaker = 6;
				Var.setCfg();
				break;
			case 7:
				SetttsActivity.this.textView_speakername.setText(XunfeiTTS.Speakertext[7]);
				Var.getCfg().Speaker = 7;
				Var.setCfg();
				break;
			case 8:
				SetttsActivity.this.textView_speakername.setText(XunfeiTTS.Speakertext[8]);
				Var.getCfg().Speaker = 8;
				Var.setCfg();
				break;
			case 9:
				SetttsActivity.this.textView_speakername.setText(XunfeiTTS.Speakertext[9]);
				Var.getCfg().Speaker = 9;
				Var.setCfg();
				break;
			case 10:
				SetttsActivity.this.textView_speakername.setText(XunfeiTTS.Speakertext[10]);
				Var.getCfg().Speaker = 10;
				Var.setCfg();
				break;
			case 11:
				SetttsActivity.this.textView_speakername.setText(XunfeiTTS.Speakertext[11]);
				Var.getCfg().Speaker = 11;
				Var.setCfg();
				break;
			case 12:
				SetttsActivity.this.textView_speakername.setText(XunfeiTTS.Speakertext[12]);
				Var.getCfg().Speaker = 12;
				Var.setCfg();
				break;
			case 13:
				SetttsActivity.this.textView_speakername.setText(XunfeiTTS.Speakertext[13]);
				Var.getCfg().Speaker = 13;
				Var.setCfg();
				break;
			case 14:
				SetttsActivity.this.textView_speakername.setText(XunfeiTTS.Speakertext[14]);
				Var.getCfg().Speaker = 14;
				Var.setCfg();
				break;

			default:
				break;
			}
	   }});

	checkRandom.setOnCheckedChangeListener(new Sys.OnCheckListener() {
		@Override public void run(boolean isChecked) throws Exception {
			// Both branches come down to isRandom = isChecked followed by a save.
			if(isChecked)
			{
				Var.getCfg().isRandom=true;
				Var.setCfg();
			}
			else
			{
				Var.getCfg().isRandom=false;
				Var.setCfg();
			}
			
		}});
}

/**
 * The click handler's body is empty; the checked-change listener attached in initView does the
 * config update.
 */
Sys.OnClickListener on_checkRandom_click=new Sys.OnClickListener() {
	@Override
	public void run(View v) {
		
	}
};

SeekBar.OnSeekBarChangeListener onSeekChange = new SeekBar.OnSeekBarChangeListener() 
{
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
	{
		// fromUser is ignored, so programmatic changes are saved too. Every step of a drag writes
		// the progress as a string (37 becomes "37") and calls setCfg.
		Var.getCfg().Speed=seekBar.getProgress()+"";
		Var.setCfg();
	}
};

}
