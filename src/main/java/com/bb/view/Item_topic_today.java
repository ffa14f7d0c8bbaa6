/*
 * Binds one Topic to a list row, styling it red while the current time lies inside the topic's
 * start/end window and grey otherwise, and downloading the topic picture as the row background.
 * Inactive rows get a greyed copy of that picture. newListViewEx builds the ListViewEx: the item
 * factory inflates each row view once, stores an Item_topic_today holder in its tag and calls
 * showItem on every bind.
 */
package com.bb.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.bb.json.IBoolRes;
import com.bb.model.Topic;
import com.bb.model.Var;
import com.df.global.Bmp;
import com.df.global.ListViewEx;
import com.df.global.Sys;
import com.df.global.XMLid;

import java.util.Calendar;

public class Item_topic_today
{
    @XMLid(R.id.itt_left)
    LinearLayout itt_left = null;
    
    @XMLid(R.id.imageView_itt_clock)
    ImageView imageView_itt_clock = null;
    
    @XMLid(R.id.view_itt)
    View view_itt = null;
    
    @XMLid(R.id.itt_right)
    LinearLayout itt_right = null;
    
    @XMLid(R.id.imageView2)
    ImageView imageView2 = null;
    
    @XMLid(R.id.textView_itt_title)
    TextView textView_itt_title = null;

    @XMLid(R.id.itt_bg)
    LinearLayout itt_bg = null;
    
    @SuppressWarnings("deprecation")
    public void showItem(final Topic dat, final int index,final Context act) {
        // st and et are multiplied by 1000 because they are compared with a millisecond clock, and
        // both ends count as active. With st=1000 and et=2000, any curTime from 1,000,000 to
        // 2,000,000 ms is active.
        long curTime = Calendar.getInstance().getTimeInMillis();
        if(curTime>=(dat.st*1000L) && curTime<=(dat.et*1000L)){
            textView_itt_title.setBackgroundColor(0xC0E9604A);
            imageView_itt_clock.setImageResource(R.drawable.yd_sz);
            view_itt.setBackgroundColor(0xffe9604a);
            imageView2.setImageResource(R.drawable.yd_sjhong);
            // On success the callback's msg is passed to Sys.readBitmap to build the background.
            // On failure msg is shown to the user and the background is left as it was.
            Var.downFile(dat.pic, null, new IBoolRes() {
                @Override
                public void run(boolean state, String msg) {
                    if(state){
                        itt_bg.setBackgroundDrawable(new BitmapDrawable(Sys.readBitmap(msg)));
                    }else{
                        Sys.msg(msg);
                    }
                }
                
            });
        }else{
            textView_itt_title.setBackgroundColor(0xC0888888);
            imageView_itt_clock.setImageResource(R.drawable.yd_szgray);
            view_itt.setBackgroundColor(0xff888888);
            imageView2.setImageResource(R.drawable.yd_sjgray);
            Var.downFile(dat.pic, null, new IBoolRes() {
                @Override
                public void run(boolean state, String msg) {
                    if(state){
                        // Inactive topics get their picture through Bmp.greyBitmap instead of
                        // Sys.readBitmap, to match the grey colours set above.
                        itt_bg.setBackgroundDrawable(new BitmapDrawable(Bmp.greyBitmap(msg)));
                    }else{
                        Sys.msg(msg);
                    }
                }
                
            });
        }
        // The title is the start time, "~", the end time, a space, then the name. Both times are
        // formatted by Var.getTimeOnly from the same second values used in the window test.
        textView_itt_title.setText(Var.getTimeOnly(dat.st)+"~"+Var.getTimeOnly(dat.et)+" "+dat.name);
    }


    public static ListViewEx<Topic> newListViewEx(final Context act, ListView lv)
    {
        final ListViewEx<Topic> lve = new ListViewEx<Topic>(act, lv,
            new ListViewEx.IListViewItem<Topic>() {

                @Override
                public View run(ListViewEx<Topic> lve, View vi, int index)
                {
                    // A recycled row arrives non-null with its holder already in the tag, so the
                    // layout is inflated and bound only once per row view.
                    if (vi == null) {
                        vi = Sys.createView(R.layout.item_topic_today);
                        vi.setTag(new Item_topic_today(vi));
                    }

                    // Any binding error is logged and the view is still returned, so one bad Topic
                    // does not stop the list from drawing.
                    try
                    {
                        ((Item_topic_today) vi.getTag()).showItem(lve.get(index), index,act);
                    }
                    catch (Throwable e)
                    {
                        Sys.logErr(e);
                    }

                    return vi;
                }
            });
        // on_click
        lve.onItemClick = new ListViewEx.IListItem() {

            @Override
            public void run(int index, View vi) throws Exception
            {
                Item_topic_today tag = (Item_topic_today) vi.getTag();
                Topic topic = lve.get(index);
            }
        };

        // on_long_click
        lve.onItemLongClick = new ListViewEx.IListItemBool() {

            @Override
            public boolean run(int index, View vi) throws Exception
            {
                Item_topic_today tag = (Item_topic_today) vi.getTag();
                Topic topic = lve.get(index);

                // Returning false leaves the long press unconsumed.
                return false;
            }
        };

        return lve;
    }

    public Item_topic_today(View vi)
    {
        Sys.initView(this, vi);
    }
}
