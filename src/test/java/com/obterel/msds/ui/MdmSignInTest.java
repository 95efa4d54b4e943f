/*
 * Robolectric tests of sign-in on a managed device, against a freshly seeded local server started
 * before each test. One test sets app restrictions through the shadow RestrictionsManager. It then
 * walks splash and account selection into the dashboard and checks the stored user and
 * credentials. The other test sets the MDM values on Const directly and checks that account
 * selection stores an email sign-in. The @After clears the MDM flag so one test's setting does not
 * carry into the next.
 */
package com.obterel.msds.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.RestrictionsManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obterel.msds.Session;
import com.obterel.msds.TestSupport;
import com.obterel.msds.common.Const;
import com.obterel.msds.ui.dashboard.NavDrawerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MdmSignInTest {

  @Before
  public void server() throws Exception {
    // A new server per test, so each test starts from the same seed data.
    TestSupport.freshServer();
  }

  @After
  public void forgetMdm() {
    Const.Companion.setMdmData(false);
  }

  @Test
  public void managedDeviceSignsInWithItsRestrictions() throws Exception {
    Bundle restrictions = new Bundle();
    restrictions.putString("email", "safety.lead@example.com");
    restrictions.putString("password", "lead5678");
    restrictions.putString("system_url", "http://system-one.example");
    restrictions.putString("name_first", "Sam");
    restrictions.putString("name_last", "Safety");
    restrictions.putString("binders_offline", "2101");
    restrictions.putString("binders_search", "2101,2102");
    Context app = RuntimeEnvironment.getApplication();
    // Whatever is set on the shadow service is what the app's RestrictionsManager returns during
    // the splash flow.
    shadowOf((RestrictionsManager) app.getSystemService(Context.RESTRICTIONS_SERVICE)).setApplicationRestrictions(restrictions);

    // A null intent is a launcher-style start, so the restrictions alone drive the sign-in.
    SharedPreferences prefs = Session.signInThroughSplash(null);
    assertTrue(prefs.getBoolean("USERLOGIN", false));
    assertEquals("102", prefs.getString("userId", ""));
    assertEquals("Sam", prefs.getString("fname", ""));

    // The dashboard signs in again with the managed credentials and keeps them for its requests.
    Robolectric.buildActivity(NavDrawerActivity.class).setup();
    // The default of true keeps the loop waiting until the dashboard's own sign-in has written
    // QRLOGIN as false.
    TestSupport.until(() -> !prefs.getBoolean("QRLOGIN", true));
    assertEquals("safety.lead@example.com", prefs.getString("uemail", ""));
    assertEquals("lead5678", prefs.getString("upass", ""));
    // Nothing the dashboard sign-in raised may be a SweetAlertDialog, meaning no warning or error
    // alert was shown.
    assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
  }

  /** Account selection keeps the managed sign-in an email sign-in, with its password, not a QR one. */
  @Test
  public void accountSelectionSavesManagedSignInAsEmailSignIn() throws Exception {
    // Sets the MDM state on Const without restrictions, so only account selection's handling of it
    // is exercised.
    Const.Companion.setMdmData(true);
    Const.Companion.setMdmEmail("safety.lead@example.com");
    Const.Companion.setMdmPassword("lead5678");
    AccountSelectionActivity screen = Robolectric.buildActivity(AccountSelectionActivity.class).setup().get();
    // Account selection starts its next screen only after its sign-in reply, so this waits for
    // that start.
    TestSupport.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
    // A default of true makes the assertion fail when the key was never written.
    assertFalse(prefs.getBoolean("QRLOGIN", true));
    assertEquals("lead5678", prefs.getString("upass", ""));
    assertEquals("102", prefs.getString("userId", ""));
  }
}
