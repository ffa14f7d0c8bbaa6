/*
 * Shows the anchor's topic lists in a ViewPager kept in step with a RadioGroup both ways: a swipe
 * checks the matching button, and a check moves the pager. The adapter adds one page after
 * FragmentAdapter's TAB_COUNT pages for the local drafts. A "tag" value stored by TokenUtil, when
 * it is "1", opens page 1 once and is then cleared.
 */
package com.bb.activity.second;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bb.activity.second.topics.Drafts;
import com.bb.activity.second.topics.FragmentAdapter;
import com.bb.bbdiantai.R;
import com.util.TokenUtil;

/**
 * The anchor's topics in three pages: published, under review (the FragmentAdapter pages) and the
 * local drafts.
 */
public class MyTopicList extends FragmentActivity {
	ViewPager vp_topics;
	RadioGroup rg_topics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_topic_list);
		((TextView) findViewById(R.id.txt_title)).setText("我的话题");
		findViewById(R.id.txt_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rg_topics = (RadioGroup) findViewById(R.id.rg_topics);
		vp_topics = (ViewPager) findViewById(R.id.vp_topics);
		vp_topics.setAdapter(new FragmentAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int id) {
				// Index TAB_COUNT is the page after FragmentAdapter's own, and it shows Drafts;
				// lower indexes go to FragmentAdapter.
				return id == TAB_COUNT ? new Drafts() : super.getItem(id);
			}

			@Override
			public int getCount() {
				// One more than FragmentAdapter's pages, to make room for the drafts page.
				return TAB_COUNT + 1;
			}
		});
		vp_topics.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				((RadioButton) rg_topics.getChildAt(position)).setChecked(true);
			}
		});
		rg_topics.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Relies on the radio buttons being direct children in page order, so child i
				// selects page i; the pager and the buttons each setting the other settles at
				// once.
				vp_topics.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
			}
		});
		// Luzhi_baocunActivity sets tag "1" after an upload: the new topic waits for review.
		TokenUtil tokenUtil = new TokenUtil(this);
		// The tag is cleared before switching, so a later opening starts on the first page.
		if (tokenUtil.getValues("tag", "").equals("1")) {
			tokenUtil.setValues("tag", "");
			vp_topics.setCurrentItem(1);
		}
	}
}
