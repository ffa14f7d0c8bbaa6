/*
 * Fragment for the play tab: it inflates tab_play, sets its txt_num label to "1" and returns that
 * view.
 */
package com.bb.activity.second;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.loopj.android.http.AsyncHttpClient;

public class PlayTabActivity extends Fragment {
	View layout;
	AsyncHttpClient client = new AsyncHttpClient();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		layout = inflater.inflate(R.layout.tab_play, container, false);
		TextView txt_num = (TextView) layout.findViewById(R.id.txt_num);
		txt_num.setText("1");
		return layout;
	}
	
}
