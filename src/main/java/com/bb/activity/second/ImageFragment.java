package com.bb.activity.second;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bb.activity.PlayActivity;
import com.bb.model.Banner;
import com.bb.model.Var;

/**
 * One banner page of the home tab: the banner's picture; a tap opens its program.
 */
public class ImageFragment extends Fragment {
	Banner banner;

	public ImageFragment(Banner banner) {
		this.banner = banner;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView iv = new ImageView(getActivity());
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Var.LoadPic("http://radio.example/bbdt/" + banner.getPic(), iv, false);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only one play screen is kept open.
				if (PlayActivity.updataActivity != null) {
					PlayActivity.updataActivity.finish();
				}
				PlayActivity.create(getActivity(), banner.getProgramid());
			}
		});
		return iv;
	}
}
