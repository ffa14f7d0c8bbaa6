// Stand-in for ActionBar-PullToRefresh 0.9.x's ActionBarPullToRefresh: the set-up chain
// from(Activity).allChildrenArePullable().listener(l).setup(layout).
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

	public static SetupWizard from(Activity activity) {
		return new SetupWizard(activity);
	}

	public static class SetupWizard {
		private final Activity activity;
		private OnRefreshListener listener;

		SetupWizard(Activity activity) {
			this.activity = activity;
		}

		/** Every child of the layout can start a pull (the only mode the app uses). */
		public SetupWizard allChildrenArePullable() {
			return this;
		}

		public SetupWizard listener(OnRefreshListener listener) {
			this.listener = listener;
			return this;
		}

		public void setup(PullToRefreshLayout layout) {
			layout.setup(activity, listener);
		}
	}
}
