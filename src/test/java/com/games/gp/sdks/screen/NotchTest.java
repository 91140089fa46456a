/*
 * Checks ScreenManager.hasNotchInScreen on the default Robolectric screen, then with SDK_INT
 * forced to 27. At that level the answer depends on the manufacturer and on one maker's system
 * feature.
 */
package com.games.gp.sdks.screen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.screen.adapter.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotchTest {
	@Test
	public void theScreenSaysWhetherItHasANotch() {
		SDKMainActivity activity = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
		assertFalse(ScreenManager.hasNotchInScreen(activity));

		// below Android 9 the maker's own feature decides
		int sdk = Build.VERSION.SDK_INT;
		// ReflectionHelpers overwrites the static SDK_INT field, and the finally block restores
		// the real value so later tests see the true level.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
		try {
			// For this maker, with its feature absent there is no notch, and declaring the feature
			// turns the answer true.
			ShadowBuild.setManufacturer("OPPO");
			assertFalse(ScreenManager.hasNotchInScreen(activity));
			Shadows.shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
			assertTrue(ScreenManager.hasNotchInScreen(activity));
			// For another manufacturer the same feature no longer counts.
			ShadowBuild.setManufacturer("Nokia");
			assertFalse(ScreenManager.hasNotchInScreen(activity));
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}
}
