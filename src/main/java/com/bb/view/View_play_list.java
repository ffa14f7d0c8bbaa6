/*
 * A page that lists programs, either one category when prog.cid is non-empty or the user's
 * listening history when it is empty. The background is prog.pic, downloaded, read at screen width
 * and blurred. Pulling down calls refresh and pulling up calls loadMore; the first page loads
 * through loadMore during construction. reInit switches to another Progr and reloads. The left
 * label sends the ViewPageEx back to page 0 and calls its init.
 */
package com.bb.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.bb.json.IBoolRes;
import com.bb.json.IDataListRes;
import com.bb.model.Progr;
import com.bb.model.Var;
import com.df.global.Bmp;
import com.df.global.ListViewEx;
import com.df.global.PullToRefreshView;
import com.df.global.Sys;
import com.df.global.ViewPageEx;
import com.df.global.XMLid;

import java.util.ArrayList;

public class View_play_list
{
    Progr prog = new Progr();
    View viewView_play_list = null;
    Context mCont = null;
    ListViewEx<Progr> listVP;

    @XMLid(R.id.pullToRefreshView1)
    PullToRefreshView pullToRefreshView1 = null;

    @XMLid(R.id.listView1)
    ListView listView1 = null;

    @XMLid(R.id.vpl_bg)
    LinearLayout vpl_bg = null;

    @XMLid(R.id.textView_vpl_left)
    TextView textView_vpl_left = null;

    @XMLid(R.id.textView_vpl_center)
    TextView textView_vpl_center = null;

    /**
     * page is only used by the left label's click handler.
     */
    public View_play_list(Context cont, Progr p, final ViewPageEx page)
    {
        viewView_play_list = Sys.createView(R.layout.view_play_list);
        System.out.println("5555555555555555555");
        mCont = cont;
        prog = p;
        initView(viewView_play_list);
        textView_vpl_left.setOnClickListener(new Sys.OnClickListener()
        {
            public void run(View vi) throws Exception
            {
                page.setCurrentItem(0);
                page.init();
            }
        });
        
        // This uses p, the same object just stored in prog. An empty cid gets the history title;
        // otherwise the program's type is shown.
        if(p.cid.equals("")){
        	textView_vpl_center.setText("收听历史");
        }else{
        	 textView_vpl_center.setText(p.type);
        }
    }

    public View getView()
    {
        return viewView_play_list;
    }

    public Context getAct()
    {
        return mCont;
    }

    void initView(View vi)
    {
        Sys.initView(this, vi);
        // Rows are built and bound by Item_playlist's list helper over listView1.
        listVP = Item_playlist.newListViewEx(getAct(), listView1);
        setBack();
        pullToRefreshView1.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener()
        {

            @Override
            public void onHeaderRefresh(PullToRefreshView view)
            {
                refresh();
            }
        });
        pullToRefreshView1.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener()
        {

            @Override
            public void onFooterRefresh(PullToRefreshView view)
            {
                loadMore();
            }
        });
        // The first page goes through the footer path, so its callback completes the footer state
        // started here.
        pullToRefreshView1.startRefreshFooter();
        loadMore();
    }

    public void reInit(Progr pro)
    {
        // prog is replaced before setBack and refresh so that both read the new program's pic and
        // cid.
        prog = pro;
        setBack();
        refresh();
    }

    void setBack()
    {
        Var.downFile(prog.pic, null, new IBoolRes()
        {
            @SuppressWarnings("deprecation")
            public void run(boolean state, String msg)
            {
                if (state) {
                    // The bitmap is read at the display width, Sys.getDisplaySize()[0], then
                    // passed to Bmp.blur with 25.
                    vpl_bg.setBackgroundDrawable(new BitmapDrawable(Bmp.blur(Sys.readBitmap(msg,
                        Sys.getDisplaySize()[0]), 25)));
                }
                else
                {
                    Sys.msg(msg);
                }
            }
        });
    }

    void refresh()
    {
        // refresh clears the list and replaces it. loadMore appends a category's next page, and
        // replaces the history, which comes whole.
        if(prog.cid.equals("")){
        	Progr.listen(Var.getUser().userid,new IDataListRes<Progr>()
			{			
				@Override
				public void run(ArrayList<Progr> list, String info, int status)
				{
					// The header indicator is completed before the status check, so it also stops
					// when the request fails.
					pullToRefreshView1.onHeaderRefreshComplete();
					if (status < 1)
					{
						Sys.msg(info);
					}
					else
					{
						listVP.clear();
						listVP.add(list);
					}		
				}
			});
        }else{
        	// refresh sends "0" where loadMore sends the last item's start time. loadMore on an
        	// empty list therefore makes the same request as refresh.
        	Progr.category("15","0",prog.cid,new IDataListRes<Progr>()
			{			
				@Override
				public void run(ArrayList<Progr> list, String info, int status)
				{
					pullToRefreshView1.onHeaderRefreshComplete();
					if (status < 1)
					{
						Sys.msg(info);
					}
					else
					{
						listVP.clear();
						listVP.add(list);
					}		
				}
			});
        }
        
    }

    void loadMore()
    {
    	if(prog.cid.equals("")){
    		Progr.listen(Var.getUser().userid,new IDataListRes<Progr>()
			{			
				@Override
				public void run(ArrayList<Progr> list, String info, int status)
				{
					// The footer indicator is completed whether or not the history request
					// succeeded.
					pullToRefreshView1.onFooterRefreshComplete();
					if (status < 1)
					{
						Sys.msg(info);
					}
					else
					{
						listVP.clear();
						listVP.add(list);
					}		
				}
			});
        }else{
        	// page on from the start time of the last loaded item
        	long st = 0;
        	// With items loaded, the last item's st is sent; for example, st 5000 is sent as
        	// "5000". With none loaded, 0 is sent.
        	if (listVP.size() > 0)
			{
				Progr pro = listVP.get(listVP.count() - 1);
				st = pro.st;
			}
			
    	    Progr.category("15",Long.toString(st),prog.cid,new IDataListRes<Progr>()
			{			
				@Override
				public void run(ArrayList<Progr> list, String info, int status)
				{
					pullToRefreshView1.onFooterRefreshComplete();
					if (status < 1)
					{
						Sys.msg(info);
					}
					else
					{
						// A category page is appended without clearing, so repeated pull-ups add
						// pages one after another.
						listVP.add(list);
					}		
				}
			});
        }
    }

}
