/*
 * Grid cell holder that shows a VoicePic's text and image. A long press plays the item's sound
 * clip after silencing the two shared players from Var. newListViewEx inflates each cell once,
 * keeps an Item_voice holder in its tag and rebinds it with showItem on every call. A plain click
 * only reads the holder and the item.
 */
package com.bb.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.bb.model.Var;
import com.bb.model.VoicePic;
import com.df.global.ListViewEx;
import com.df.global.Sys;
import com.df.global.XMLid;

public class Item_voice
{
    @XMLid(R.id.imageViewIcon)
    ImageView imageViewIcon = null;
    
    @XMLid(R.id.textViewCont)
    TextView textViewCont = null;
    
    public void showItem(VoicePic dat,int index,Context act){
        textViewCont.setText(dat.text);
        // dat.pic is used as a drawable resource id, not as a URL to download.
        imageViewIcon.setImageResource(dat.pic);
    }
    
    
    
    public static ListViewEx<VoicePic> newListViewEx(final Context act, GridView lv)
    {
        final ListViewEx<VoicePic> lve = new ListViewEx<VoicePic>(act, lv,
            new ListViewEx.IListViewItem<VoicePic>() {

                @Override
                public View run(ListViewEx<VoicePic> lve, View vi, int index)
                {
                    // Recycled cells already carry their holder, so inflation and field binding
                    // happen once per cell view.
                    if (vi == null) {
                        vi = Sys.createView(R.layout.item_voice);
                        vi.setTag(new Item_voice(vi));
                    }

                    // A binding failure is logged and the cell is still returned, so the grid
                    // keeps drawing.
                    try
                    {
                        ((Item_voice) vi.getTag()).showItem(lve.get(index), index,act);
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
                Item_voice tag = (Item_voice) vi.getTag();
                VoicePic pic = lve.get(index);
                
            }
        };

        // on_long_click: play the item's voice
        lve.onItemLongClick = new ListViewEx.IListItemBool() {

            @Override
            public boolean run(int index, View vi) throws Exception
            {
                Item_voice tag = (Item_voice) vi.getTag();
                VoicePic dat = lve.get(index);
                // The first shared player is paused and the second is stopped before the clip
                // starts, so neither sounds over it.
                Var.mediaGet().pause();
                Var.mediaGet2().stop();
                // Each long press builds its own MediaPlayer from the raw resource and plays it
                // once; it is released when the clip ends.
                MediaPlayer mediaPlayer = MediaPlayer.create(act, dat.voice);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp)
                    {
                        mp.release();
                    }
                });
                mediaPlayer.start();
                // Returning true marks the long press as handled.
                return true;
            }
        };
        return lve;
    }

    public Item_voice(View vi)
    {
        Sys.initView(this, vi);
    }
}
