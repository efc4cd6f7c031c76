/*
 * Checks FlurryLogger against the in-memory agent a, whose events list is emptied when a session
 * starts. Setting up the first index screen must log app_launch first and exactly one page_view
 * typed Photo Index. An empty type must leave only package_name, and after the session ends no
 * call may add an event.
 */
package com.jaldera.wallpaperhd.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.flurry.android.a;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FlurryLoggerTest {

	@Test
	public void appStartLogsLaunchAndTheScreenLogsItsPageView() {
		Robolectric.buildActivity(Gallery129589.class).setup();

		assertEquals("app_launch", a.events.get(0).getKey());
		List<String> pageViewTypes = new ArrayList<String>();
		for (Map.Entry<String, Map<String, String>> event : a.events) {
			if (event.getKey().equals("page_view")) {
				pageViewTypes.add(event.getValue().get("activity_type"));
			}
		}
		assertEquals(Collections.singletonList("Photo Index"), pageViewTypes);
	}

	@Test
	public void pageViewWithoutTypeOmitsActivityType() {
		FlurryLogger.logPageView("");

		// The last event is the page view just logged; its parameters must hold package_name
		// alone.
		Map<String, String> params = a.events.get(a.events.size() - 1).getValue();
		assertEquals(1, params.size());
		assertEquals("com.jaldera.wallpaperhd.travel", params.get("package_name"));
	}

	@Test
	public void nothingIsLoggedWhenNoSessionRuns() {
		FlurryLogger.endSession();
		assertFalse(FlurryLogger.isFlurryEnabled());
		// The count is taken after the session ends, so the check holds whatever events the list
		// already has.
		int logged = a.events.size();

		FlurryLogger.logPageView("Photo");
		FlurryLogger.logBannerAd();

		assertEquals(logged, a.events.size());
	}
}
