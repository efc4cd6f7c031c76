/*
 * Checks what Analytics leaves among the held hits, each a map of &-prefixed keys. The expected
 * results are one appview per screen opened, a Set picture as event labelled with the asset path,
 * and an opt-out driven either by the stored preference or by a preference change.
 */
package com.jaldera.wallpaperhd.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.google.analytics.tracking.android.l;
import com.google.analytics.tracking.android.q;
import com.google.analytics.tracking.android.u;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	private Application app;

	@Before
	public void dispatchHeldHits() {
		app = RuntimeEnvironment.getApplication();
		q.a().c();
	}

	/**
	 * Filters by the &t type and keeps the held order, so get(0) and the last index below mean the
	 * first and the latest hit.
	 */
	private static List<Map<String, String>> held(String type) {
		List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
		for (Map<String, String> hit : q.a().b()) {
			if (type.equals(hit.get("&t"))) {
				hits.add(hit);
			}
		}
		return hits;
	}

	@Test
	public void openingAPhotoSendsAnAppViewPerScreenAndStartsTheTimerOnlyWhenTheLastStops() {
		ActivityController<Gallery129585> index = Robolectric.buildActivity(Gallery129585.class).setup();
		// Idling runs the posted layout work, so the recycler has a child to click.
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView recycler = index.get().findViewById(R.id.recycler);
		recycler.getChildAt(0).performClick();
		Intent detail = shadowOf(index.get()).getNextStartedActivity();
		ActivityController<Gallery129585_Content> content =
				Robolectric.buildActivity(Gallery129585_Content.class, detail).setup();

		List<Map<String, String>> views = held("appview");
		assertEquals(2, views.size());
		// &cd carries the screen name, expected to be each activity's canonical class name, with
		// the index first.
		assertEquals(Gallery129585.class.getCanonicalName(), views.get(0).get("&cd"));
		assertEquals(Gallery129585_Content.class.getCanonicalName(), views.get(1).get("&cd"));

		l easyTracker = l.a(app);
		// h, j and b are checked twice: once after the content screen stops alone, and again after
		// the index stops too. The test name ties the second state to the last screen stopping.
		content.pause().stop();
		assertNull(easyTracker.h);
		assertTrue(easyTracker.j);
		index.pause().stop();
		assertEquals(0, easyTracker.b);
		assertNotNull(easyTracker.h);
	}

	@Test
	public void settingAPhotoAsWallpaperSendsTheSetPictureAsEvent() {
		// Permission and a MediaStore provider backed by WallpaperShareTest.MediaRows are in place
		// before the screen is built, so the set-as-wallpaper action can run.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new WallpaperShareTest.MediaRows());
		// index_position 1 selects the second photo, whose file from Gallery129585_photo_files
		// forms the expected label.
		Intent detail = new Intent(app, Gallery129585_Content.class).putExtra("index_position", 1);
		Gallery129585_Content content =
				Robolectric.buildActivity(Gallery129585_Content.class, detail).setup().get();

		shadowOf(content).clickMenuItem(R.id.set_as_wallpaper);

		List<Map<String, String>> events = held("event");
		// The latest event is taken, since other events may be held before the menu action.
		Map<String, String> event = events.get(events.size() - 1);
		assertEquals("Photo", event.get("&ec"));
		assertEquals("Set picture as", event.get("&ea"));
		String file = app.getResources().getStringArray(R.array.Gallery129585_photo_files)[1];
		assertEquals("Gallery129585/gallery_749434_693820_129585/" + file, event.get("&el"));
	}

	@Test
	public void syncOptOutFollowsTheAnalyticsPreference() {
		Analytics.saveAnalyticsPref(app, false);
		Analytics.syncOptOut(app);
		// Saving false leads c() to report true, and the ad event that follows adds no hit.
		assertTrue(u.a(app).c());
		Analytics.onAdReceived();
		assertTrue(q.a().b().isEmpty());

		Analytics.saveAnalyticsPref(app, true);
		Analytics.syncOptOut(app);
		assertFalse(u.a(app).c());
		Analytics.onAdReceived();
		assertEquals("Received", held("event").get(0).get("&ea"));
	}

	@Test
	public void preferenceChangeOptsOutWithoutAnEventWhileGaAndStubAreOff() {
		// gaEnabled and stubEnabled stay off, so neither the Disabled nor the Enabled event is sent.
		Analytics.handlePreferenceChange(app, true);
		// The sense is inverted against saveAnalyticsPref: passing true here makes c() report
		// true, as saving false did.
		assertTrue(u.a(app).c());
		Analytics.onAdClicked();
		assertTrue(q.a().b().isEmpty());

		Analytics.handlePreferenceChange(app, false);
		assertFalse(u.a(app).c());
		assertTrue(q.a().b().isEmpty());
	}
}
