/*
 * Records audio into a fixed temp file named sound.amr as soon as the dialog object is
 * constructed, and finishes when the user taps send or after 30 seconds. A runnable posted on
 * viewRound runs every 50 ms while the dialog is showing, and updates the progress ring and the
 * countdown label. Finishing goes through recOk, which closes the dialog and then runs the
 * callback handed to show. Cancelling and the close icon both stop the recorder and run onCancel.
 * getSound and getTime expose the file path and the last measured elapsed time.
 */
package com.bb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.bb.model.Var;
import com.df.global.MyRun;
import com.df.global.RecordEx;
import com.df.global.RoundView;
import com.df.global.Sys;
import com.df.global.XMLid;

import java.io.File;

public class Dialog_record {
  /**
   * Limit and poll interval are in milliseconds; time holds the elapsed value last sampled by
   * roundView.
   */
  int maxTime = 30 * 1000;
  int delay = 50;
  int time = 0;
  long startTime = 0;
  public Sys.OnRun onCancel;
  Sys.OnRun onRecOk;
  RecordEx rec = new RecordEx();
  Context mCont = null;
  public Dialog dialog;

  public Dialog_record(Context Cont) {
    mCont = Cont;
    dialog = new Dialog(mCont, R.style.dialog);
    dialog.setContentView(R.layout.dialog_record);
    initView(dialog);
    dialog.setCanceledOnTouchOutside(false);
    // Only a back-press cancel reaches this listener, because close() dismisses and dismissing
    // does not fire onCancel; the close icon therefore repeats the same cleanup itself.
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface arg0) {
        rec.Stop();
        new File(getSoundFile()).deleteOnExit();
        if (onCancel != null)
          onCancel.run();
      }
    });
  }

  String getSoundFile() {
    return Var.getTempMenu() + "sound.amr";
  }

  public String getSound() {
    if (new File(getSoundFile()).exists())
      return getSoundFile();
    else
      return "";
  }

  public int getTime() {
    return time;
  }

  public void show(Sys.OnRun onRecOk) {
    try {
      this.onRecOk = onRecOk;
      dialog.show();
    } catch (Exception e) {
    }
  }

  public void close() {
    try {
      rec.Stop();
      dialog.dismiss();
    } catch (Exception e) {
    }
  }

  @XMLid(R.id.viewRound)
  RoundView viewRound = null;
  @XMLid(R.id.ViewSend)
  LinearLayout ViewSend = null;
  @XMLid(R.id.textViewTime)
  TextView textViewTime = null;
  @XMLid(R.id.textView2)
  TextView textView2 = null;
  @XMLid(R.id.textView_delete)
  TextView textView_delete = null;
  @XMLid(R.id.imageViewClose)
  ImageView imageViewClose = null;

  void initView(Dialog vi) {
    Sys.initView(this, vi);
    imageViewClose.setOnClickListener(new Sys.OnClickListener() {
      @Override
      public void run(View vi) throws Exception {
        close();
        new File(getSoundFile()).deleteOnExit();
        if (onCancel != null)
          onCancel.run();
      }
    });
    ViewSend.setOnClickListener(new Sys.OnClickListener() {
      @Override
      public void run(View vi) throws Exception {
        recOk();
      }
    });
    new File(getSoundFile()).deleteOnExit();

    try {
      rec.Start(getSoundFile());
    } catch (Exception e) {
      Sys.runOnUi(new MyRun() {
        @Override
        public void run() {
          close();
        }
      });
      Sys.msg("录音失败!\r\n" + e.getMessage());
      return;
    }
    viewRound.post(roundView);
    startTime = System.currentTimeMillis();
  }

  /**
   * Sweep angle is elapsed*360/maxTime, so at 15000 ms the ring shows 180 degrees and the label
   * shows ceil(15000/1000)=15 s left. The loop ends the first time the dialog is not showing, so
   * show must be called before the first posted pass runs.
   */
  Runnable roundView = new Runnable() {
    @Override
    public void run() {
      if (dialog.isShowing()) {
        time = (int) (System.currentTimeMillis() - startTime);
        viewRound.setRound(time * 360f / maxTime);
        textViewTime
            .setText("剩余：" + (int) Math.ceil((maxTime - time) / 1000f) + "s");
        if (time >= maxTime)
          recOk();
        else
          viewRound.postDelayed(roundView, delay);
      }
    }
  };

  void recOk() {
    close();
    Sys.runOnUi(new MyRun() {
      @Override
      public void run() {
        if (onRecOk != null)
          onRecOk.run();
      }
    });
  }
}
