/*
 * Drives the launch screen through Robolectric: the first launch goes to the anchor guide and on
 * to the tabbed home, a later launch goes straight to the home, and destroying the launch screen
 * removes its call-state listener.
 */
package com.bb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import com.bb.activity.LoginfirstActivity;
import com.bb.activity.second.GuideActivity;
import com.bb.activity.second.MainTabActivity;
import com.bb.bbdiantai.R;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The start: the first one shows the anchor guide, whose 进入 opens the tabbed home; later ones open the home. */
public class StartTest extends HostTest {
	@Test
	public void launcherOpensGuideThenTabbedHome() throws Exception {
		// Four anchors exist before the first launch so the guide has names to show; the first is
		// expected in txt_anchorname.
		for (int i = 1; i <= 4; i++) HomeTabsTest.anchor("主播" + i, "1", false);
		Intent next = shadowOf(start(LoginfirstActivity.class)).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		GuideActivity g = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		// The name arrives after setup, so the test polls instead of reading the view at once.
		waitFor(() -> text(g.getWindow().getDecorView(), R.id.txt_anchorname).equals("主播1"));
		g.findViewById(R.id.txt_enter).performClick();
		next = shadowOf(g).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(MainTabActivity.class, next).setup();
		// The home is set up and its posted work run before the second launch, which must then
		// skip the guide.
		idle();
		next = shadowOf(start(LoginfirstActivity.class)).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
	}

	/** A screen stops listening for calls when it is destroyed. */
	@Test
	public void destroyedScreenStopsListeningForCalls() throws Exception {
		ActivityController<LoginfirstActivity> c = Robolectric.buildActivity(LoginfirstActivity.class).setup();
		ShadowTelephonyManager tm = shadowOf((TelephonyManager) c.get().getSystemService(Context.TELEPHONY_SERVICE));
		PhoneStateListener l = tm.getListener();
		// The shadow's private registration map is keyed by listener; it is read once here and
		// checked again after destroy.
		Map<?, ?> listening = (Map<?, ?>) field(ShadowTelephonyManager.class, "phoneStateRegistrations").get(tm);
		assertTrue(listening.containsKey(l));
		c.pause().stop().destroy();
		assertFalse(listening.containsKey(l));
	}
}
