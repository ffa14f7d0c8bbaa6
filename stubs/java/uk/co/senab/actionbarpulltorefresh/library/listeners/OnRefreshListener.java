// Stand-in for ActionBar-PullToRefresh 0.9.x's OnRefreshListener: told when a pull starts a refresh.
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {
	void onRefreshStarted(View view);
}
