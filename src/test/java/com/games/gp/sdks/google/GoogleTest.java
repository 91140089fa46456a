/*
 * Starts SDKMainActivity under Robolectric and checks three things: the Play-services check, the
 * review-page callback, and how an install referrer is read into DataCenter's saved values. The
 * playservices.status and install.referrer system properties steer these results. The referrer
 * test starts the activity twice to show that a referrer is read only on the first start.
 */
package com.games.gp.sdks.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.Wait;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GoogleTest {
	@After
	public void clear() {
		// System properties are global to the JVM, so leaving these set would change what the next
		// test's activity start sees.
		System.clearProperty("install.referrer");
		System.clearProperty("playservices.status");
	}

	@Test
	public void playServicesCheckAndReview() {
		Robolectric.buildActivity(SDKMainActivity.class).setup();
		assertTrue(GoogleHelper.isHaveGoogleService());
		// Setting the status property to "2" makes the same check report no service, though it
		// passed a moment before.
		System.setProperty("playservices.status", "2");
		assertFalse(GoogleHelper.isHaveGoogleService());

		AtomicReference<Boolean> reviewed = new AtomicReference<Boolean>();
		GoogleHelper.showGoogleReviewPage(reviewed::set);
		// The review result comes through the callback and may arrive after showGoogleReviewPage
		// returns, so the test waits on the reference instead of reading it at once.
		assertTrue(Wait.until(() -> Boolean.TRUE.equals(reviewed.get())));
	}

	@Test
	public void startSavesTheAdvertisingIdAndTheReferrer() {
		// The referrer mixes a plain pair, an empty segment from "&&", a bare key, an empty value
		// and a padded value; the asserts show utm_source becoming the channel name, " spring "
		// trimmed to "spring", and the valueless pairs left unstored.
		System.setProperty("install.referrer", "utm_source=fb&utm_medium=cpc&&flag&utm_term=&utm_campaign= spring ");
		Robolectric.buildActivity(SDKMainActivity.class).setup();
		assertTrue(Wait.until(() -> DataCenter.GetStringFromSp("__AdvertisingId__", "").length() == 36));
		assertTrue(Wait.until(() -> DataCenter.GetIntFromSp("__install_referr_result__", 0) == 1));
		assertEquals("fb", GlobalHelper.getChannelName());
		assertEquals("cpc", DataCenter.GetStringFromSp("utm_medium", ""));
		assertEquals("spring", DataCenter.GetStringFromSp("utm_campaign", ""));
		// pairs without a value are skipped
		assertEquals("none", DataCenter.GetStringFromSp("utm_term", "none"));
		assertEquals("none", DataCenter.GetStringFromSp("flag", "none"));
		assertEquals("0", DataCenter.GetStringFromSp("refer_click_time", ""));

		// once read, a later start reads it no more
		System.setProperty("install.referrer", "utm_source=other");
		Robolectric.buildActivity(SDKMainActivity.class).setup();
		// Idling the main looper runs any posted start-up work first, so the channel staying "fb"
		// means the second referrer was not read, rather than not read yet.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals("fb", GlobalHelper.getChannelName());
		assertEquals(1, DataCenter.GetIntFromSp("__install_referr_times__", 0));
	}
}
