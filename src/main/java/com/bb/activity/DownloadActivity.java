/*
 * Shows two pages of downloads, the active queue and the finished items, both built from Item_down
 * list views on one pager. The static queue currentTask outlives the screen and is shared by the
 * static methods that downloading code calls: addTask queues, showProc reports progress, taskOk
 * finishes. The static inst points at the screen only while it is resumed, so these methods redraw
 * lists only when the screen is live. initView attaches the views and then reInit merges the
 * stored download records into the queue and loads the finished records.
 */
package com.bb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.bb.bbdiantai.R;
import com.bb.dialog.Dialog_ok;
import com.bb.model.Progr;
import com.bb.view.Item_down;
import com.df.global.Ifunc1;
import com.df.global.ListViewEx;
import com.df.global.MyRun;
import com.df.global.Sys;
import com.df.global.SysActivity;
import com.df.global.ViewPageEx;
import com.df.global.XMLid;

import java.io.File;
import java.util.ArrayList;

public class DownloadActivity extends SysActivity {

	/**
	 * Set in onResume and cleared in onPause; every static method checks it for null before
	 * touching the lists.
	 */
	static DownloadActivity inst = null;

	@Override
	protected void onPause() {
		super.onPause();
		inst = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		inst = this;
		// Redraws the finished list whenever the screen comes back, since taskOk skips all list
		// work while inst is null.
		lveOk.update();
	}

	/**
	 * Matches by id rather than by reference, so a separate Progr object for the same item counts
	 * as queued.
	 */
	public static boolean isQueued(Progr cv) {
		for (Progr c : currentTask) {
			if (c.id == cv.id) {
				return true;
			}
		}
		return false;
	}

	public static void taskOk(final Progr cv) {
		try {
			// Setting the transferred size to the file size makes the row show a complete
			// transfer.
			cv.sizeTrans = cv.sizeFile;
			// The queue is the download list's data, so it is changed on the UI thread only.
			Sys.runOnUi(new MyRun() {
				public void run() throws Exception {
					synchronized (currentTask) {
						currentTask.remove(cv);
					}
					// Checked here because the screen may pause between posting this and running
					// it.
					if (inst != null) {
						inst.lveOk.add(cv);
						inst.lveDown.update();
						inst.lveOk.update();
					}
				}
			});
		} catch (Exception e) {

		}
	}

	/**
	 * Any state other than 1 is reset to 0, and an item already queued by id is not added again;
	 * only the list is redrawn. Example: an item with state 2 that is already queued becomes state
	 * 0 and keeps its one row.
	 */
	public static void addTask(Progr course) {
		try {
			if (course.state != 1) {
				course.state = 0;
			}
			if (isQueued(course)) {
				if (inst != null) {
					inst.lveDown.update();
				}
			} else {
				synchronized (currentTask) {
					currentTask.add(course);
				}
				if (inst != null) {
					inst.lveDown.update();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the row with the same id, copies its transferred size and replaces the queue entry at
	 * that index with the incoming object. Index i is valid in currentTask because reInit makes
	 * that list lveDown's own data.
	 */
	public static void showProc(Progr course) {
		if (inst != null) {
			DownloadActivity act = inst;
			try {
				for (int i = 0; i < act.lveDown.size(); i++) {
					Progr cv = act.lveDown.get(i);
					if (cv.id == course.id) {
						cv.sizeTrans = course.sizeTrans;
						currentTask.set(i, course);
						act.lveDown.update();
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The same list object is lveDown's data after reInit, so changes show after the next
	 * update().
	 */
	static ArrayList<Progr> currentTask = new ArrayList<Progr>();

	void reInit() {
		lveOk.clear();
		lveDown.clear();
		ArrayList<Progr> al = Progr.getDown().get();

		synchronized (currentTask) {
			for (Progr cv : al) {
				// Stored records already queued by id are skipped, and the rest enter with state
				// 2, the value the pause button writes.
				if (!isQueued(cv)) {
					cv.state = 2;
					currentTask.add(cv);
				}
			}
		}

		lveDown.listData = currentTask;
		lveDown.update();
		lveOk.add(Progr.getOk().get());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
	}

	public static Intent createIntent(Context cont) {
		Intent inte = new Intent(cont, DownloadActivity.class);
		Sys.addIntentPara(inte, new Ifunc1<DownloadActivity>() {
			public void run(DownloadActivity res) {

			}
		});
		return inte;
	}

	public static void create(Context cont) {
		Sys.startAct(cont, DownloadActivity.class, new Ifunc1<DownloadActivity>() {
			public void run(DownloadActivity res) {

			}
		});
	}

	@XMLid(R.id.buttonBack)
	Button buttonBack = null;
	@XMLid(R.id.radioGroup1)
	RadioGroup radioGroup1 = null;
	@XMLid(R.id.viewPause)
	LinearLayout viewPause = null;
	@XMLid(R.id.imageViewPause)
	ImageView imageViewPause = null;
	@XMLid(R.id.viewClear)
	LinearLayout viewClear = null;
	@XMLid(R.id.viewPageEx1)
	ViewPageEx viewPageEx1 = null;

	Sys.OnClickListener on_buttonBack_click = new Sys.OnClickListener() {
		public void run(View vi) {
			finish();
		}
	};

	Sys.OnRadioCheckedChanged on_radioGroup1_CheckedChange = new Sys.OnRadioCheckedChanged() {
		public void run(RadioGroup group, int radioId) {

		}
	};

	Sys.OnClickListener on_viewPause_click = new Sys.OnClickListener() {
		public void run(View vi) {
			for (Progr cv : currentTask) {
				cv.state = 2;
			}
			lveDown.update();
		}
	};

	/**
	 * Runs only after the dialog's confirm button. Page 0 deletes files whose names contain
	 * "temp", the stored download records and the queue. Any other page deletes the other files,
	 * the finished records and the finished list.
	 */
	Sys.OnClickListener on_viewClear_click = new Sys.OnClickListener() {
		public void run(View vi) {
			final Dialog_ok d = new Dialog_ok(getAct());
			d.show("清空", "确定要清空?", new Sys.OnClickListener() {
				public void run(View vi) throws Exception {
					d.close();
					try {
						File[] files = new File(Progr.getFileMenu()).listFiles();

						// Page 0 is the queue, because initView adds lveDown to the pager before
						// lveOk.
						if (viewPageEx1.getCurrentIndex() == 0) {
							for (Progr cv : currentTask) {
								cv.state = 2;
							}

							for (File f : files) {
								if (f.getName().contains("temp")) {
									f.delete();
								}
							}
							Progr.getDown().delete();

							currentTask.clear();

							lveDown.update();
						} else {
							for (File f : files) {
								if (!f.getName().contains("temp")) {
									f.delete();
								}
							}

							Progr.getOk().delete();

							lveOk.clear();
							lveOk.update();
						}
					} catch (Exception e) {
					}
				}
			});
		}
	};

	/**
	 * The pause button is shown only on page 0, since it acts only on the queue.
	 */
	ViewPageEx.OnPageSelected on_viewPageEx1_selected = new ViewPageEx.OnPageSelected() {
		public void run(int index) {
			if (index == 0) {
				viewPause.setVisibility(View.VISIBLE);
			} else {
				viewPause.setVisibility(View.GONE);
			}
		}
	};

	ListViewEx<Progr> lveDown, lveOk;

	@Override
	protected void initView() {
		Sys.initView(this, this);
		{ // here is button code
			buttonBack.setOnClickListener(on_buttonBack_click);
		}
		{ // here is radio code
			radioGroup1.setOnCheckedChangeListener(on_radioGroup1_CheckedChange);
		}
		{ // here is view code
			viewPause.setOnClickListener(on_viewPause_click);
		}
		{ // here is view code
			viewClear.setOnClickListener(on_viewClear_click);
		}
		{ // here is viewpageex code
			viewPageEx1.setOnPageSelected(on_viewPageEx1_selected);
		}

		// Creation order fixes the page index: the queue is page 0 and the finished list is page
		// 1. reInit runs last because it fills both lists.
		lveDown = Item_down.newListViewEx(getAct(), viewPageEx1.addListView(getAct()));

		lveOk = Item_down.newListViewEx(getAct(), viewPageEx1.addListView(getAct()));
		viewPageEx1.setRadio(radioGroup1, null);

		reInit();
	}

}
