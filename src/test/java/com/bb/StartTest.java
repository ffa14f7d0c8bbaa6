package com.bb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.bb.activity.LoginfirstActivity;
import com.bb.activity.second.GuideActivity;
import com.bb.activity.second.MainTabActivity;
import com.bb.bbdiantai.R;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The start: the first one shows the anchor guide, whose 进入 opens the tabbed home; later ones open the home. */
public class StartTest extends HostTest {
	@Test
	public void launcherOpensGuideThenTabbedHome() throws Exception {
		for (int i = 1; i <= 4; i++) HomeTabsTest.anchor("主播" + i, "1", false);
		Intent next = shadowOf(start(LoginfirstActivity.class)).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		GuideActivity g = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		waitFor(() -> text(g.getWindow().getDecorView(), R.id.txt_anchorname).equals("主播1"));
		g.findViewById(R.id.txt_enter).performClick();
		next = shadowOf(g).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(MainTabActivity.class, next).setup();
		idle();
		next = shadowOf(start(LoginfirstActivity.class)).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
	}
}
