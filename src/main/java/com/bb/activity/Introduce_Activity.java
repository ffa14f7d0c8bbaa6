/*
 * Collects a new user's registration details (avatar, signature, birth date and gender) and
 * submits them with the temporary id passed in by create. create copies the nickname and temporary
 * id into fields. initView attaches a click handler to each control, and each handler writes its
 * result back into the view's text or into imageFile. The OK handler reads those texts and
 * imageFile and calls User.Reg2. On status 1 it stores the user, closes this screen and closes the
 * registration screen or broadcasts a reset.
 */
package com.bb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.bb.dialog.Dialog_calendar;
import com.bb.dialog.Dialog_list;
import com.bb.json.IDataModRes;
import com.bb.model.User;
import com.bb.model.Var;
import com.df.global.Bmp;
import com.df.global.Ifunc1;
import com.df.global.Ifunc3;
import com.df.global.Sys;
import com.df.global.SysActivity;
import com.df.global.XMLid;
import com.util.SerializeOrDeSerialization;
import com.util.TokenUtil;

import java.io.IOException;

public class Introduce_Activity extends SysActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduce_);
		tokenUtil = new TokenUtil(this);
	}

	/**
	 * The callback given to addIntentPara sets nothing, so a screen opened through this intent
	 * keeps nickName and tpid as empty strings.
	 */
	static public Intent createIntent(Context cont) {
		Intent inte = new Intent(cont, Introduce_Activity.class);
		Sys.<Introduce_Activity> addIntentPara(inte,
				new Ifunc1<Introduce_Activity>() {
					@Override
					public void run(Introduce_Activity res) {

					}
				});
		return inte;
	}

	/** 参数列表 */
	static public void create(Context cont, final String nick,
			final String temporaryid) {
		// The callback receives the new activity and copies nick and temporaryid into fields;
		// initView shows nickName, and the OK handler sends tpid to User.Reg2.
		Sys.startAct(cont, Introduce_Activity.class,
				new Ifunc1<Introduce_Activity>() {
					@Override
					public void run(Introduce_Activity my) {
						my.nickName = nick;
						my.tpid = temporaryid;
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.introduce_, menu);
		return true;
	}

	@Override
	protected void initView() {
		// Sys.initView runs before the listeners are attached, because the listeners are set on
		// the @XMLid fields.
		Sys.initView(this, this);
		textView_introduce_signa.setOnClickListener(on_textView_introduce_signa_click);
		button2.setOnClickListener(on_button2_click);
		button3.setOnClickListener(on_button3_click);
		buttonok.setOnClickListener(on_buttonok_click);
		imageButton1.setOnClickListener(on_imageButton1_click);
		Var.setTit(this, viewTit4, "<返回", "介绍自己");
		textView1.setText(nickName);
	}

	// 界面UI变量------------------------------------------------------------------------------

	@XMLid(R.id.viewTit4)
	View viewTit4 = null;

	@XMLid(R.id.imageButton1)
	ImageButton imageButton1 = null;

	@XMLid(R.id.textView_source)
	TextView textView1 = null;

	@XMLid(R.id.imageButton2)
	ImageButton imageButton2 = null;

	@XMLid(R.id.textView_introduce_signa)
	TextView textView_introduce_signa = null;

	@XMLid(R.id.imageButton3)
	ImageButton imageButton3 = null;

	@XMLid(R.id.button2)
	Button button2 = null;

	@XMLid(R.id.imageButton4)
	ImageButton imageButton4 = null;

	@XMLid(R.id.button3)
	Button button3 = null;

	@XMLid(R.id.textView2)
	TextView textView2 = null;

	@XMLid(R.id.buttonok)
	Button buttonok = null;

	// 界面数据变量------------------------------------------------------------------------------
	public String Userid = "";// 这个用户ID
	/**
	 * Path of the 250x250 square avatar saved by the avatar picker. It stays empty if no picture
	 * is chosen and is passed as is to User.Reg2.
	 */
	String imageFile = "";
	String nickName = "";
	String tpid = "";
	private TokenUtil tokenUtil;

	// UI事件-----------------------------------------------------------------------------------

	Sys.OnClickListener on_textView_introduce_signa_click = new Sys.OnClickListener() {

		@Override
		public void run(View view) {
			// Opens the signature editor seeded with the current label text; the string it hands
			// back replaces the label.
			PersonSigna_Activity.create(getAct(), new Ifunc1<String>() {
				@Override
				public void run(String my) {
					textView_introduce_signa.setText(my);

				}
			}, textView_introduce_signa.getText().toString());
		}
	};

	Sys.OnClickListener on_button2_click = new Sys.OnClickListener() {

		@Override
		public void run(View view) {

			final Dialog_calendar dc = new Dialog_calendar(Introduce_Activity.this);
			dc.show(new Ifunc3<Integer, Integer, Integer>() {

				@Override
				public void run(Integer year, Integer monthOfYear, Integer dayOfMonth) {

					dc.close();
					// monthOfYear is zero-based here, so a value of 0 shows as 1月. The resulting
					// text is later sent unchanged as the birth date.
					button2.setText(year + "年" + (monthOfYear + 1) + "月"
							+ dayOfMonth + "日");
				}
			});

		}
	};

	Sys.OnClickListener on_button3_click = new Sys.OnClickListener() {

		@Override
		public void run(View view) {
			final String[] s = { "男", "女" };
			final Dialog_list dl = new Dialog_list(Introduce_Activity.this);
			dl.showArr("性别", s, new Sys.OnItemClickListener() {
				@Override
				public void run(AdapterView<?> parent, View view, int position,
						long id) throws Exception {
					dl.close();
					// position indexes s, so the first row shows 男 and the second 女; button3's
					// text is what the OK handler sends as gender.
					button3.setText(s[position]);
				}
			});
		}
	};

	Sys.OnClickListener on_buttonok_click = new Sys.OnClickListener() {

		@Override
		public void run(View view) {
			Var.loadStart();
			// The arguments are, in order, the temporary id, an empty string, the avatar path, the
			// signature, the date text and the gender text. A field the user never set is sent
			// with the control's current text. Var.loadStop runs in the callback for every status.
			User.Reg2(tpid, "", imageFile, textView_introduce_signa.getText()
					.toString(), button2.getText().toString(), button3
					.getText().toString(), new IDataModRes<User>() {
				@Override
				public void run(User data, String info, int status) {
					Var.loadStop();
					if (status == 1) {
						Var.setUser(data);
						// Status 1 is the only success case. The screen held in
						// RegisterActivity.instance is closed along with this one, and tells the
						// tabs as it closes; with none open, they are told here.
						if (RegisterActivity.instance != null && !RegisterActivity.instance.isFinishing()) {
							RegisterActivity.instance.finish();
						} else {
							sendBroadcast(new Intent("com.reset.userinfo").putExtra("reset", "yes"));
						}
						try {
							// The user is serialized and stored under the key "userid". An
							// IOException is only printed, and the screen still closes.
							tokenUtil.setValues("userid", SerializeOrDeSerialization.serialize(data));
						} catch (IOException e) {
							e.printStackTrace();
						}
						finish();
					} else {
						// On any status other than 1, Reg2's info string is shown and the screen
						// stays open, so the user can submit again.
						Sys.msg(info);
					}
				}
			});

		}
	};

	Sys.OnClickListener on_imageButton1_click = new Sys.OnClickListener() {

		@Override
		public void run(View view) {
			final Dialog_list dl = new Dialog_list(Introduce_Activity.this);

			String[] s = { "相册", "拍照" };

			dl.showArr("设置头像", s, new Sys.OnItemClickListener() {

				@Override
				public void run(AdapterView<?> parent, View view, int position,
						long id) throws Exception {
					dl.close();
					switch (position) {
					case 0:
						Sys.getImageFile(Introduce_Activity.this,
								new Ifunc1<String>() {

									@Override
									public void run(String file) {
										// If the square bitmap is null, nothing is saved,
										// imageFile keeps its previous value and the preview is
										// unchanged.
										Bitmap bitmap = Bmp
												.toSquarBitmap(file, 250, 250);
										if (bitmap != null) {
											// Every pick writes to the same file name under
											// Var.getTempMenu(), so a later choice overwrites the
											// earlier file.
											String newFile = Var.getTempMenu()
													+ "squarbitmap.png";
											Sys.compressAndSaveBitmapToSDCard(
													bitmap, newFile);
											imageFile = newFile;
											// The preview is an oval built from the source file,
											// while the file uploaded is the square copy.
											imageButton1.setImageBitmap(Bmp
													.toOvalBitmap(file, 250, 250));
										}
									}

								});
						break;
					case 1:
						// The camera is used only when external storage is mounted; otherwise a
						// message is shown and nothing else changes.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							Sys.takePhoto(Introduce_Activity.this,
									new Ifunc1<String>() {

										@Override
										public void run(String file) {
											// The photo is handled like an album pick: a 250x250
											// square is saved to the shared temp name and an oval
											// preview is shown.
											Bitmap bitmap = Bmp
													.toSquarBitmap(file, 250,
															250);
											if (bitmap != null) {
												String newFile = Var
														.getTempMenu()
														+ "squarbitmap.png";
												Sys.compressAndSaveBitmapToSDCard(
														bitmap, newFile);
												imageFile = newFile;
												imageButton1.setImageBitmap(Bmp
														.toOvalBitmap(file, 250,
																250));
											}
										}

									});

						} else {
							Sys.msg("未找到SD卡");
						}
						break;
					}
				}
			});

		}
	};

}
