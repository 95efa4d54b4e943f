/*
 * Robolectric tests of the splash routing. After two seconds of main-looper time the splash must
 * have finished and started the next screen. That screen is account selection when USERLOGIN is
 * unset, or the dashboard when it is true in the default preferences.
 */
package com.obterel.msds.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.obterel.msds.ui.dashboard.NavDrawerActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

  private String screenAfterSplash() {
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    // idleFor advances the main looper's clock and runs delayed posts that fall due within two
    // seconds.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertTrue(splash.isFinishing());
    return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
  }

  @Test
  public void nobodySignedInReachesAccountSelection() {
    assertEquals(AccountSelectionActivity.class.getName(), screenAfterSplash());
  }

  @Test
  public void signedInUserReachesDashboard() {
    // commit writes synchronously, so the flag is stored before the splash reads it.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        .edit().putBoolean("USERLOGIN", true).commit();
    assertEquals(NavDrawerActivity.class.getName(), screenAfterSplash());
  }
}
