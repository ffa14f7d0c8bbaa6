/*
 * Wraps a single picture view from a layout. setPic loads a URL into it through Var.LoadPic. A
 * long press by the picture's owner, when proghostid matches the logged-in user's id, opens a
 * confirmation dialog and then asks the server to delete picture pid. The public pid and
 * proghostid fields start empty and must be set by the caller before the long press is used.
 */
package com.bb.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bb.bbdiantai.R;
import com.bb.dialog.Dialog_ok;
import com.bb.json.IDataRes;
import com.bb.model.User;
import com.bb.model.Var;
import com.df.global.Sys;
import com.df.global.XMLid;

public class View_authorcenterpicture {
	public  String pid="";  //图片id
	public  String proghostid="";    //作者id
	View viewView_authorcenterpicture = null;
	Context mCont = null;
	
	@XMLid(R.id.imageView_pic)
	public ImageView imageView_pic = null;
	
	public View_authorcenterpicture(Context cont)
    {
        viewView_authorcenterpicture = Sys.createView(R.layout.view_authorcenterpicture);
        mCont = cont;
        System.out.println("333333=================");
        initView(viewView_authorcenterpicture);
    }

    public View getView()
    {
        return viewView_authorcenterpicture;
    }
    
    void initView(View vi)
    {
    	Sys.initView(this, vi);
    	imageView_pic.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Only the owner gets the dialog; for anyone else the long press does nothing.
				if (proghostid.equals(Var.getUser().userid)) 
				{
				    final Dialog_ok dOk = new Dialog_ok(mCont);
			        dOk.show("提示", "确认删除吗？", new Sys.OnClickListener()
			        {
			            public void run(View vi) throws Exception
			            {
			            	dOk.close();
			                // The dialog is closed before the request goes out. The callback stops
			                // the loading indicator and treats any status below 1 as a failed
			                // delete.
			                User.delhostpic(pid,new IDataRes()
							{			
								@Override
								public void run(String data, String info, int status)
								{
									Var.loadStop();
									if (status < 1) {
										Sys.msg("删除失败！");
									}else{
										Sys.msg("删除成功！");
					                }
								}
							});
			            }
			        });
				}

				
				// Both branches return false, so the long press stays unconsumed even after the
				// dialog opens.
				return false;
			}
		});
    }

    //加载图片 Var.LoadPic
	public void setPic(String url) 
	{
		Var.LoadPic(url, imageView_pic, false);
	}
}
