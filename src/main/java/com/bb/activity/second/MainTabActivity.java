package com.bb.activity.second;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.bb.activity.NewsFragment;
import com.bb.bbdiantai.R;

/**
 * Home of the second version: the tabs 首页, 哔哔 (all programs) and 主播动态 under one tab bar. A tab's fragment
 * is made the first time it is picked and is kept, hidden, while another tab shows.
 */
public class MainTabActivity extends FragmentActivity {
	Fragment[] tabs = new Fragment[3];
	int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		RadioGroup rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
		rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_come:
					show(0);
					break;
				case R.id.rb_play:
					show(1);
					break;
				case R.id.rb_dynamic:
					show(2);
					break;
				}
			}
		});
		rg_tab.check(R.id.rb_come);
	}

	void show(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			ft.hide(tabs[current]);
		}
		if (tabs[index] == null) {
			tabs[index] = index == 0 ? new ComeTabActivity() : index == 1 ? new NewsFragment() : new DynamicAnchor();
			ft.add(R.id.fl_tab, tabs[index]);
		} else {
			ft.show(tabs[index]);
		}
		ft.commit();
		current = index;
		// Tabs switch by hide and show, so each is told whether it is the one seen (NewsFragment loads then).
		for (Fragment f : tabs) {
			if (f != null) {
				f.setUserVisibleHint(f == tabs[index]);
			}
		}
	}
}
