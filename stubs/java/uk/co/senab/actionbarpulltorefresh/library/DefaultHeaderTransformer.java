// Stand-in for ActionBar-PullToRefresh 0.9.x's DefaultHeaderTransformer: the header shown over the
// top of the PullToRefreshLayout while pulling and refreshing, a text (R.id.ptr_text) and a bar.
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DefaultHeaderTransformer {

	private final LinearLayout header;
	private final TextView text;
	private final ProgressBar progress;

	DefaultHeaderTransformer(Context context) {
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		text = new TextView(context);
		text.setId(com.bb.bbdiantai.R.id.ptr_text);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.WHITE);
		text.setBackgroundColor(Color.DKGRAY);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		header.addView(text);
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progress.setMax(100);
		header.addView(progress);
		header.setVisibility(View.GONE);
	}

	public View getHeaderView() {
		return header;
	}

	public void setProgressBarColor(int color) {
		progress.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
		progress.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}

	/** Pulling: shows how far (0..1) the pull has got towards a refresh. */
	void onPulled(float fraction) {
		header.setVisibility(View.VISIBLE);
		progress.setIndeterminate(false);
		progress.setProgress((int) (fraction * 100));
		// The pull, release and refreshing labels are fixed Chinese literals in this stub, whereas
		// the library reads them from its string resources.
		text.setText(fraction >= 1 ? "释放刷新" : "下拉刷新");
	}

	void onRefreshStarted() {
		header.setVisibility(View.VISIBLE);
		progress.setIndeterminate(true);
		text.setText("正在刷新…");
	}

	void onReset() {
		header.setVisibility(View.GONE);
	}
}
