package com.bb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.bb.activity.LoginfirstActivity;
import com.bb.activity.second.MainTabActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The start: the launcher hands over to the tabbed home, which comes up. */
public class StartTest extends HostTest {
	@Test
	public void launcherOpensTheTabbedHome() throws Exception {
		LoginfirstActivity first = start(LoginfirstActivity.class);
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(MainTabActivity.class, next).setup();
		idle();
	}
}
