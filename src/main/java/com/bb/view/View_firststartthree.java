/*
 * Sets up the recording page. A View_voiceselect is built on the layout's record area and button.
 * After a recording long enough to keep, it hides viewPageEx1 and shows viewPageEx2.
 */
package com.bb.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bb.activity.MainActivity;
import com.bb.bbdiantai.R;
import com.df.global.Sys;
import com.df.global.XMLid;

public class View_firststartthree {
	View_voiceselect view_Voiceselect;
	View viewView_first3=null;
	Context mCont=null;
	public View_firststartthree(Context cont)
	{
		viewView_first3=Sys.createView(R.layout.view_first3);
		mCont=cont;
		initView(viewView_first3);
	}
	public View getView()
	{
		return viewView_first3;
	}
	
	void initView(View view)
	{
		Sys.initView(this, view);
		// Must come after Sys.initView, because includeRecord and imageView_luyin are passed in
		// and are null until then.
		view_Voiceselect=new View_voiceselect(mCont,includeRecord,imageView_luyin,"");
		view_Voiceselect.onRecord=new Sys.OnRun() {
			@Override
			public void runn() throws Exception {
				// A recording whose getTime() is below 500 is rejected with a message, and the
				// pagers stay as they are.
				if (view_Voiceselect.getTime() < 500) {
					Sys.msg("时间太短!");
					return;
				}
				if(mCont instanceof MainActivity)
				{
				((MainActivity) mCont).viewPageEx2.setVisibility(View.VISIBLE);
				((MainActivity) mCont).viewPageEx1.setVisibility(View.INVISIBLE);
				}
			}
		};	
	}
	
	@XMLid(R.id.imageView_luyin)ImageView imageView_luyin=null;
	@XMLid(R.id.includeRecord)View includeRecord=null;
	
}
