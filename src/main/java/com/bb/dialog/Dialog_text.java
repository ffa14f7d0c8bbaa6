/*
 * Wraps a full-width text-entry dialog with a title, an optional info line and OK/cancel buttons.
 * The caller supplies the OK handler to show and reads the entered text with getText.
 */
package com.bb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.df.global.Sys;
import com.df.global.XMLid;

public class Dialog_text {
  Context mCont = null;
  public Dialog dialog;
  @XMLid(R.id.textViewTitl)
  TextView textViewTitl = null;
  @XMLid(R.id.editText1)
  EditText editText1 = null;
  @XMLid(R.id.textViewInfo)
  TextView textViewInfo = null;
  @XMLid(R.id.buttonCancel)
  Button buttonCancel = null;
  @XMLid(R.id.buttonOK)
  Button buttonOK = null;

  public Dialog_text(Context Cont) {
    mCont = Cont;
    dialog = new Dialog(mCont, R.style.dialog);
    dialog.setContentView(R.layout.dialog_text);
    initView(dialog);
    // Tapping outside cancels the dialog; the window spans the screen width and wraps its content
    // height.
    dialog.setCanceledOnTouchOutside(true);
    dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  /**
   * The title is wrapped in bold HTML, and a null info hides the info line. onOk replaces the OK
   * listener installed by initView. The keyboard is opened in a posted runnable so it runs after
   * the dialog is shown. Any exception is swallowed.
   */
  public void show(String titl, String info, Sys.OnClickListener onOk) {
    try {
      textViewTitl.setText(Html.fromHtml("<b>" + titl + "</b>"));
      if (info == null)
        textViewInfo.setVisibility(View.GONE);
      else
        textViewInfo.setText(info);
      buttonOK.setOnClickListener(onOk);
      dialog.show();
      editText1.post(new Runnable() {
        @Override
        public void run() {
          Sys.imeOpen(editText1);
        }
      });
    } catch (Exception e) {
    }
  }

  public void close() {
    try {
      dialog.dismiss();
    } catch (Exception e) {
    }
  }

  public String getText() {
    return editText1.getText().toString();
  }

  public void setText(String s) {
    editText1.setText(s);
  }

  void initView(Dialog vi) {
    Sys.initView(this, vi);
    buttonCancel.setOnClickListener(on_buttonCancel_click);
    buttonOK.setOnClickListener(on_buttonOK_click);
  }

  /**
   * Cancel only dismisses the dialog; the typed text stays in editText1 until setText changes it.
   */
  Sys.OnClickListener on_buttonCancel_click = new Sys.OnClickListener() {
    @Override
    public void run(View vi) {
      close();
    }
  };

  Sys.OnClickListener on_buttonOK_click = new Sys.OnClickListener() {
    @Override
    public void run(View vi) {
    }
  };
}
