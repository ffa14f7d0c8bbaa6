/*
 * Edits one topic draft kept through DatabaseService and then hands its fields to LuzhiActivity
 * for recording. initView wires the form and, when topics_id names a stored draft, loads it into
 * drafts and fills the fields. save copies the form back into drafts, inserting a new row or
 * updating the row under its key. The record button calls save first and opens recording only when
 * the save succeeds, so the extras always match a stored draft. imgurl holds the picked or loaded
 * picture path between showPic and save.
 */
package com.bb.activity.second;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.bb.activity.LuzhiActivity;
import com.bb.activity.second.db.DatabaseService;
import com.bb.bbdiantai.R;
import com.bb.model.TopicsDrafts;
import com.bb.model.Var;
import com.df.global.Ifunc1;
import com.df.global.Sys;
import com.df.global.SysActivity;
import com.df.global.XMLid;

import java.util.List;

/**
 * Edits a topic draft (extra "topics_id"; without it a new draft is made) and goes on to record
 * the topic in LuzhiActivity. The draft is saved before recording starts.
 */
public class TopicsEdit extends SysActivity {
	/**
	 * Null when the "topics_id" extra is absent; the screen then starts with an empty form.
	 */
	String topics_id;
	/**
	 * Replaced by the loaded draft when one is found; a non-null topic_id in it is what makes save
	 * update instead of insert.
	 */
	TopicsDrafts drafts = new TopicsDrafts();
	/**
	 * Stays "" until a picture is picked or loaded, and is saved as it is.
	 */
	String imgurl = "";

	@XMLid(R.id.view_topics_edit)
	View view_topics_edit = null;
	@XMLid(R.id.editText_title)
	EditText editText_title = null;
	@XMLid(R.id.radioGroup_type)
	RadioGroup radioGroup_type = null;
	@XMLid(R.id.linearLayout_pk)
	LinearLayout linearLayout_pk = null;
	@XMLid(R.id.editText_red)
	EditText editText_red = null;
	@XMLid(R.id.editText_blue)
	EditText editText_blue = null;
	@XMLid(R.id.editText_style)
	EditText editText_style = null;
	@XMLid(R.id.imageView_pic)
	ImageView imageView_pic = null;
	@XMLid(R.id.editText_intro)
	EditText editText_intro = null;
	@XMLid(R.id.button_save)
	Button button_save = null;
	@XMLid(R.id.button_luzhi)
	Button button_luzhi = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		topics_id = getIntent().getStringExtra("topics_id");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topics_edit);
	}

	@Override
	protected void initView() {
		Sys.initView(this, this);
		Var.setTit(this, view_topics_edit, "<返回", "编辑话题");
		// title_type "0" is a red/blue talk, "1" a plain topic.
		radioGroup_type.setOnCheckedChangeListener(new Sys.OnRadioCheckedChanged() {
			@Override
			public void run(RadioGroup group, int checkedId) {
				// The red and blue fields only show for a talk, but save stores their text
				// whatever the type.
				linearLayout_pk.setVisibility(checkedId == R.id.radio_talk ? View.VISIBLE : View.GONE);
			}
		});
		imageView_pic.setOnClickListener(new Sys.OnClickListener() {
			@Override
			public void run(View vi) {
				// The chosen file's path goes through showPic, which both shows it and keeps it
				// for save.
				Sys.getImageFile(getAct(), new Ifunc1<String>() {
					@Override
					public void run(String file) {
						showPic(file);
					}
				});
			}
		});
		button_save.setOnClickListener(new Sys.OnClickListener() {
			@Override
			public void run(View vi) {
				if (save()) Sys.msg("已保存到草稿箱");
			}
		});
		button_luzhi.setOnClickListener(new Sys.OnClickListener() {
			@Override
			public void run(View vi) {
				// An empty title or a failed database write keeps the user on this screen.
				if (!save()) return;
				Intent intent = new Intent(getAct(), LuzhiActivity.class);
				intent.putExtra("title_name", drafts.getTitle_name());
				intent.putExtra("img_bg", drafts.getImgurl());
				intent.putExtra("red_name", drafts.getRed_name());
				intent.putExtra("blue_name", drafts.getBlue_name());
				intent.putExtra("introduction", drafts.getIntroduction());
				// topic_id is the draft's key, so recording is tied to the stored draft.
				intent.putExtra("topic_id", drafts.getTopic_id());
				intent.putExtra("topic_style", drafts.getTitle_style());
				intent.putExtra("title_type", drafts.getTitle_type());
				startActivity(intent);
			}
		});
		if (topics_id != null) {
			List<TopicsDrafts> list = DatabaseService.getInstance().queryDataFromTopicsEditById(topics_id);
			// If no draft has this id, the form stays empty; drafts keeps a null topic_id, so save
			// inserts a new draft under a new key.
			if (list.size() > 0) {
				drafts = list.get(0);
				editText_title.setText(drafts.getTitle_name());
				// Only "1" selects a plain topic; any other value, null included, selects a talk.
				radioGroup_type.check("1".equals(drafts.getTitle_type()) ? R.id.radio_plain : R.id.radio_talk);
				editText_red.setText(drafts.getRed_name());
				editText_blue.setText(drafts.getBlue_name());
				editText_style.setText(drafts.getTitle_style());
				editText_intro.setText(drafts.getIntroduction());
				// The picture is shown, and kept in imgurl, only when the stored path is not
				// empty.
				if (drafts.getImgurl() != null && drafts.getImgurl().length() > 0) showPic(drafts.getImgurl());
			}
		}
	}

	void showPic(String file) {
		imgurl = file;
		imageView_pic.setImageBitmap(Sys.readBitmap(file, 300));
	}

	/**
	 * Writes the form into the draft: a new draft is keyed by its creation time in ms, which the
	 * drafts list shows as its date; a loaded one is updated under its own key.
	 */
	boolean save() {
		// A title of spaces only is refused, but an accepted title is stored untrimmed, e.g. " a "
		// stays " a ".
		if (editText_title.getText().toString().trim().length() == 0) {
			Sys.msg("请输入话题名称");
			return false;
		}
		drafts.setTitle_name(editText_title.getText().toString());
		drafts.setTitle_type(radioGroup_type.getCheckedRadioButtonId() == R.id.radio_plain ? "1" : "0");
		drafts.setRed_name(editText_red.getText().toString());
		drafts.setBlue_name(editText_blue.getText().toString());
		drafts.setTitle_style(editText_style.getText().toString());
		drafts.setIntroduction(editText_intro.getText().toString());
		drafts.setImgurl(imgurl);
		// time is refreshed on every save, whether the draft is inserted or updated.
		drafts.setTime(System.currentTimeMillis() + "");
		// Drafts opens only jumptype "0" drafts for editing.
		drafts.setJumptype("0");
		if (drafts.getTopic_id() == null) {
			// The key comes from a second clock read, so it can differ slightly from time.
			drafts.setTopic_id(System.currentTimeMillis() + "");
			return DatabaseService.getInstance().insertDataToTopicsEdit(drafts);
		}
		// An existing draft keeps its key; the result is whatever the database update returns.
		return DatabaseService.getInstance().updataDataFromTopicsEditById(drafts.getTopic_id(), drafts);
	}
}
