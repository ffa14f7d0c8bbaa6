/*
 * Edits one line of text and hands the result back to the caller. create stores the starting text
 * and a callback on the new instance. initView copies the text into the edit box, and the button
 * passes the edited string to that callback and closes the screen.
 */
package com.bb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bb.bbdiantai.R;
import com.bb.model.Var;
import com.df.global.Ifunc1;
import com.df.global.Sys;
import com.df.global.SysActivity;
import com.df.global.XMLid;

public class PersonSigna_Activity extends SysActivity {
	String text;
	Ifunc1<String> onOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_signa_);
	}

	public static Intent createIntent(Context cont) {
		Intent inte = new Intent(cont, PersonSigna_Activity.class);
		Sys.addIntentPara(inte, new Ifunc1<PersonSigna_Activity>() {
			public void run(PersonSigna_Activity res) {
			}
		});
		return inte;
	}

	/**
	 * t is the text shown at start and ok receives the edited text; both are set through the
	 * callback passed to Sys.startAct and read later by initView and the button.
	 */
	public static void create(Context cont, final Ifunc1<String> ok,
			final String t) {
		Sys.startAct(cont, PersonSigna_Activity.class,
				new Ifunc1<PersonSigna_Activity>() {
					public void run(PersonSigna_Activity res) {
						res.onOk = ok;
						res.text = t;
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.person_signa_, menu);
		return true;
	}

	@XMLid(R.id.viewTit4)
	View viewTit4 = null;
	@XMLid(R.id.editText_signa)
	EditText editText_signa = null;
	@XMLid(R.id.button_signa)
	Button button_signa = null;

	@Override
	protected void initView() {
		Sys.initView(this, this);
		button_signa.setOnClickListener(on_button_signa_click);
		Var.setTit(this, viewTit4, "<编辑资料", null);
		editText_signa.setText(text);
	}

	Sys.OnClickListener on_button_signa_click = new Sys.OnClickListener() {
		public void run(View vi) {
			// The callback runs before finish, so the caller gets the value while this screen is
			// still open.
			onOk.run(editText_signa.getText().toString());
			finish();
		}
	};

}
