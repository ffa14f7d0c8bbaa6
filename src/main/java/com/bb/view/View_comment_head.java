/*
 * Header for a program's comment list. It shows a red-versus-blue vote with counts, heart markers
 * and a ratio bar, plus the comment count. It keeps the Progr passed in and changes that Progr's
 * vote counts and usergroup in place as the user votes, then redraws through updateVote. On
 * creation, getTalkNum2 fetches the user's current group from the server; if the program is not a
 * talk, the vote panel is hidden. usergroup 1 means red, 2 means blue, and any other value means
 * no vote.
 */
package com.bb.view;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bb.activity.RegisterActivity;
import com.bb.bbdiantai.R;
import com.bb.json.IDataModRes;
import com.bb.model.Comment;
import com.bb.model.Progr;
import com.bb.model.Var;
import com.df.global.ListViewEx;
import com.df.global.Sys;
import com.df.global.XMLid;

public class View_comment_head{
	public   ListViewEx<Comment> lvComment;
	TextToSpeech tts;//语音
	Progr prog = new Progr();
	int comment_i = 0;
	View viewView_comment_head = null;
	Context mCont = null;
	
    @XMLid(R.id.viewPK)
	LinearLayout viewPK = null;
	
	@XMLid(R.id.textViewRedTitl)
	TextView textViewRedTitl = null;
	
	@XMLid(R.id.textViewBlueTitl)
	TextView textViewBlueTitl = null;

	@XMLid(R.id.seekBarPK)
	SeekBar seekBarPK = null;
	
	@XMLid(R.id.viewRedNum)
	LinearLayout viewRedNum = null;

    @XMLid(R.id.imageViewRedHeart)
	ImageView imageViewRedHeart = null;
    
    @XMLid(R.id.textViewRedNum)
	TextView textViewRedNum = null;
	
	@XMLid(R.id.viewBlueNum)
	LinearLayout viewBlueNum = null;

    @XMLid(R.id.imageViewBlueHeart)
	ImageView imageViewBlueHeart = null;
    
    @XMLid(R.id.textViewBlueNum)
	TextView textViewBlueNum = null;
    
    @XMLid(R.id.textViewBB)
	TextView textViewBB = null;
    
    /**
     * A guest is prompted to log in and sent to registration. A red voter only sees a message.
     * Otherwise vote 1 is sent without a callback and the counts change locally at once. Switching
     * from blue moves the vote: red 3, blue 5, usergroup 2 becomes red 4, blue 4.
     */
    Sys.OnClickListener on_viewRedNum_click = new Sys.OnClickListener()
    {
    	public void run(View vi)
        {
            if(!Var.isLogin()){
    	    	Var.msgLogin();
    	    	RegisterActivity.create(mCont);
    	    }else{
    	    	if(prog.usergroup==1){
    	    		Sys.msg("已经投过!");
    	    	}else{
    	    		Progr.vote(prog.programid,1,Var.getUser().userid,null);
    	    		if(prog.usergroup==2) prog.talk_count_blue--;
    	    		prog.talk_count_red++;
    	    		prog.usergroup=1;
    	    		updateVote();
    	    	}
    	    }
        }
    };
    
    /**
     * Mirror of the red handler for group 2. Switching from red lowers the red count before the
     * blue count rises.
     */
    Sys.OnClickListener on_viewBlueNum_click = new Sys.OnClickListener()
    {
    	public void run(View vi)
        {
    	    if(!Var.isLogin()){
    	    	Var.msgLogin();
    	    	RegisterActivity.create(mCont);
    	    }else{
    	    	if(prog.usergroup==2){
    	    		Sys.msg("已经投过!");
    	    	}else{
    	    		Progr.vote(prog.programid,2,Var.getUser().userid,null);
    	    		if(prog.usergroup==1) prog.talk_count_red--;
    	    		prog.talk_count_blue++;
    	    		prog.usergroup=2;
    	    		updateVote();
    	    	}
    	    }
        }
    };
  
	
	public View_comment_head(Context cont,Progr p)
    {
        viewView_comment_head = Sys.createView(R.layout.view_comment_head);
        mCont = cont;
        // The Progr built at the field declaration is replaced here, so later count changes are
        // made on the caller's object.
        prog = p;
        initView(viewView_comment_head);
    }

    public View getView()
    {
        return viewView_comment_head;
    }
    
    void initView(View vi)
    {
    	Sys.initView(this, vi);
    	viewRedNum.setOnClickListener(on_viewRedNum_click);
    	viewBlueNum.setOnClickListener(on_viewBlueNum_click);
    	// usergroup is taken from the server only when status is at least 1. On failure nothing is
    	// shown and the panel keeps its layout defaults.
    	Progr.getTalkNum2(Integer.valueOf(prog.programid),Var.getUser().userid,new IDataModRes<Progr.Talk>()
		{	
			@Override
			public void run(Progr.Talk data, String info, int status)
			{
			    if(status>=1){
			    	prog.usergroup=data.usergroup;
			    	if(prog.isTalk()){
			    		updateVote();
			    	}else{
			    		viewPK.setVisibility(View.GONE);
			    	}
			    }
			}
		});
    	
    	// The comment count is drawn at once from prog.talk_count, while the vote panel waits for
    	// the server reply.
    	updateBB();
    	// the seek bar only displays the vote ratio
    	seekBarPK.setOnTouchListener(new View.OnTouchListener() {     
            @Override     
            public boolean onTouch(View v, MotionEvent event) {     
                // Returning true swallows every touch before the SeekBar can handle it.
                return true;     
            }     
        }); 
    }
    
  public void updateBB(){
	  textViewBB.setText("哔哔:"+prog.talk_count);
  }
 
  
  public void updateVote(){
	  textViewBlueTitl.setText(prog.The_blue);
	  textViewRedTitl.setText(prog.The_red);
	  // Forcing a zero sum to 1 avoids dividing by zero. The 0-0 case is caught by the equal-count
	  // branch anyway.
	  int sum = prog.talk_count_red+prog.talk_count_blue;
	  if(sum==0) sum=1;
	  textViewRedNum.setText(String.valueOf(prog.talk_count_red));
	  textViewBlueNum.setText(String.valueOf(prog.talk_count_blue));
	  if(prog.talk_count_red==prog.talk_count_blue)
	  {
		  seekBarPK.setProgress(seekBarPK.getMax()/2);
	  }else{
		  // The bar shows blue's share in integer math. With red 1, blue 3 and max 100, progress
		  // is 3*100/4 = 75.
		  seekBarPK.setProgress(prog.talk_count_blue*seekBarPK.getMax()/sum);
	  }
	  
	  // Only the heart of the chosen side is selected; any group other than 1 or 2 clears both.
	  if(prog.usergroup==1){
		  imageViewRedHeart.setSelected(true);
		  imageViewBlueHeart.setSelected(false);
	  }else if(prog.usergroup==2){
		  imageViewRedHeart.setSelected(false);
		  imageViewBlueHeart.setSelected(true);
	  }else{
		  imageViewRedHeart.setSelected(false);
		  imageViewBlueHeart.setSelected(false);
	  }
  }   
}
