/*
 * Shows a host's pictures as pages of a swipeable view and, when the signed-in user is that host,
 * lets them upload a new picture. create starts the screen through Sys.startAct with a callback
 * that stores the host id in Aprog.hostid, which initView then reads. initView binds the @XMLid
 * fields through Sys.initView, hides the add-picture control for other users, and asks
 * User.hostpic for the picture list, adding one View_authorcenterpicture page per entry before
 * calling init on the pager. Adding a picture opens a two-choice Dialog_list, and gallery and
 * camera both pass the chosen file path to User.uphostpic and report the result with Sys.msg.
 */
package com.bb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.bb.dialog.Dialog_list;
import com.bb.json.IDataListRes;
import com.bb.json.IDataRes;
import com.bb.model.Progr;
import com.bb.model.User;
import com.bb.model.Var;
import com.bb.view.View_authorcenterpicture;
import com.df.global.Ifunc1;
import com.df.global.Sys;
import com.df.global.SysActivity;
import com.df.global.ViewPageEx;
import com.df.global.XMLid;

import java.util.ArrayList;

public class AuthorcenterpictureActivity extends SysActivity {

	/**
	 * Only hostid is used here; it picks whose pictures are loaded and decides whether uploading
	 * is offered.
	 */
	public Progr Aprog=new Progr();

		
    @XMLid(R.id.buttonBack)
    Button buttonBack = null;
    @XMLid(R.id.textViewInfo)
    TextView textViewInfo =null;
    @XMLid(R.id.textView_addpic)
    TextView textView_addpic =null;
    @XMLid(R.id.viewPageEx1)
    public ViewPageEx viewPageEx1 =null;
    @XMLid(R.id.relativeLayout1)
    public RelativeLayout relativeLayout1=null;
    View_authorcenterpicture view_authorcenterpicture;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authorcenterpicture);
	}
	   /**
	    * The attached callback has an empty body, so unlike create it sets no host id.
	    */
	   public static Intent createIntent(Context cont) {
	        Intent inte = new Intent(cont, AuthorcenterpictureActivity.class);
	        Sys.addIntentPara(inte, new Ifunc1<AuthorcenterpictureActivity>() {
	            @Override
	            public void run(AuthorcenterpictureActivity res) {
	        }
	        });
	        return inte;
	    }
	   //启动当前Activity
		public static void create(Context cont, final String hostId)

		{

			Sys.startAct(cont, AuthorcenterpictureActivity.class,

			new Ifunc1<AuthorcenterpictureActivity>() {

				public void run(AuthorcenterpictureActivity res) {
					
						res.Aprog.hostid = hostId;
					
				}

			});

		}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.authorcenterpicture, menu);
		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and is reported as handled; any other key goes to the default
		// handling.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void initView() {
		Sys.initView(this, this);
		textView_addpic.setOnClickListener(on_textView_addpic_click);
		buttonBack.setOnClickListener(new Sys.OnClickListener() {
			
			@Override
			public void run(View arg0) throws Exception {
				finish();
			}
		});
		// The add-picture control is made invisible but keeps its space in the layout.
		if(!Var.getUser().userid.equals(Aprog.hostid)){
			textView_addpic.setVisibility(View.INVISIBLE);
		}
		User.hostpic(Aprog.hostid, new IDataListRes<User>(){        	
	        	public void run(ArrayList<User> list, String info,int status) {
	        		// A status below 1 means the list request failed; the pager is then left empty
	        		// with no message.
	        		if(status < 1) {        			
	        			return;        			
	                }
	        		for (int i = 0; i < list.size(); i++) {
	        			 view_authorcenterpicture=new View_authorcenterpicture(getAct());
	        			 viewPageEx1.addViewByVi(view_authorcenterpicture.getView());
	        			 // Picture paths in the reply are relative and get the server base path
	        			 // prepended.
	        			 view_authorcenterpicture.setPic("http://radio-host.example/bbdt/"+list.get(i).hostpic);
	        			 // Each page keeps its picture id and the host id.
	        			 view_authorcenterpicture.pid=list.get(i).pid;
	        			 view_authorcenterpicture.proghostid=Aprog.hostid;
					}
	                // Called once, after all pages are added.
	                viewPageEx1.init();
	                return;   
	            }
	    });
	}
	
	Sys.OnClickListener on_textView_addpic_click = new Sys.OnClickListener() {
	    @Override
	    public void run(View vi) {
	    	final Dialog_list dl = new Dialog_list(getAct());

            // Index 0 picks from the gallery, index 1 takes a photo, matching the order of this
            // array.
            dl.showArr("选取图片", new String[] { "相册","拍照"},
                    new Sys.OnItemClickListener() {

                        @Override
                        public void run(AdapterView<?> arg0, View arg1,
                                int index, long arg3) throws Exception {
                            // The choice dialog is closed before the picker or camera opens.
                            dl.close();

                            switch (index) {
                            case 0:

                                Sys.getImageFile(getAct(),
                                        new Ifunc1<String>() {

                                            @Override
                                            public void run(
                                                    final String file) {

                                            	User.uphostpic(Aprog.hostid, file,"",new IDataRes(){                
                                                   public void run(String data, String info,int status) {
                                                    	
                                                       // A status below 1 means the upload failed; success
                                                       // only shows a message and does not reload the
                                                       // pager.
                                                       if(status < 1) {
                                                           Sys.msg("上传失败！");               
                                                           return;
                                                       }
                                                       Sys.msg("上传成功");
                                                   }
                                               });
                                            }
                                        });
                                break;
                            case 1:

                                Sys.takePhoto(getAct(), new Ifunc1<String>() {

                                    @Override
                                    public void run(
                                            final String file) {

                                    	User.uphostpic(Aprog.hostid, file,"",new IDataRes(){
                        				public void run(String data, String info,int status) {
                        					if(status < 1) {
                            					Sys.msg("上传失败！");                        					
                            					return;
                        					}
                        					Sys.msg("上传成功");
                        					
                        				}
                        			});
                                    }
                                });
                                break;
                            default:
                                break;
                            }
                        }
                    });
		
	    	
	    }};
	    /**
	     * Its body is empty, so assigning it to a view has no effect.
	     */
	    Sys.OnClickListener on_imageView_bigpic_click = new Sys.OnClickListener() {
		    @Override
		    public void run(View vi) {
			
		    }};
}
