/*
 * Opens the About screen from the drawer for the signed-in demo user and checks its texts, the
 * diagnostic mail and managed sign-in. Managed values are set through the shadow
 * RestrictionsManager and read when the get-value view is tapped. A complete set is shown in a
 * dialog with the password masked, then signs in and stores the user in default preferences. An
 * incomplete set raises an alert that offers support contact. The managed flag in Const is reset
 * after every test so its state does not carry over.
 */
package com.obterel.msds.ui.dashboard.menu.about;

import static com.obterel.msds.Session.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.obterel.msds.R;
import com.obterel.msds.Session;
import com.obterel.msds.TestSupport;
import com.obterel.msds.common.Const;
import com.obterel.msds.ui.dashboard.NavDrawerActivity;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {
  private NavDrawerActivity activity;
  private View screen;

  @Before
  public void openAbout() throws Exception {
    TestSupport.freshServer();
    Session.signIn("demo@example.com", "demo1234");
    activity = Robolectric.buildActivity(NavDrawerActivity.class).setup().get();
    click(activity.findViewById(R.id.llAbout));
    // This is the About fragment's root view, from which every later lookup in the test is made.
    screen = activity.getSupportFragmentManager().findFragmentById(R.id.container_new).getView();
  }

  @After
  public void forgetManagedSignIn() {
    Const.Companion.setMdmData(false);
  }

  private String text(int id) {
    return ((TextView) screen.findViewById(id)).getText().toString();
  }

  /**
   * Arguments alternate key then value, so they must come in pairs. After loading them as
   * restrictions, the method taps the view that reads them.
   */
  private void manage(String... keyValues) {
    Bundle values = new Bundle();
    for (int i = 0; i < keyValues.length; i += 2) values.putString(keyValues[i], keyValues[i + 1]);
    shadowOf((RestrictionsManager) activity.getSystemService(Context.RESTRICTIONS_SERVICE)).setApplicationRestrictions(values);
    click(screen.findViewById(R.id.tvGetValue));
  }

  private void assertDiagnosticMail(String user) {
    // The send intent is nested in the started intent under EXTRA_INTENT. Its body must begin with
    // the version and client name lines and end with the username line, and anything may sit
    // between.
    Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, mail.getAction());
    assertArrayEquals(new String[] {"support@vendor.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    assertEquals("HazMat Inventory App Diagnostic Request", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    String body = mail.getStringExtra(Intent.EXTRA_TEXT);
    assertTrue(body, body.startsWith("App Version : 1.0\nClient Name : Dana\n") && body.endsWith("\nUsername/Email : " + user));
  }

  @Test
  public void versionCopyrightAndTheDiagnosticMail() {
    assertEquals("Version 1.0", text(R.id.tvVersion));
    assertEquals("\u00a91985\u2013" + Calendar.getInstance().get(Calendar.YEAR) + " Example Associates, Inc. All rights reserved.",
        text(R.id.patent_text));
    click(screen.findViewById(R.id.tvEmailData));
    assertDiagnosticMail("demo@example.com");
  }

  @Test
  public void managedValuesAreShownMaskedAndSignIn() throws Exception {
    // The password has spaces and URL-special characters, and the stored preference must keep it
    // character for character.
    manage("email", "pat+ops@example.com", "password", "p@ss w0rd&50%+", "system_url", "http://system-one.example",
        "name_first", "Pat", "name_last", "Okafor", "binders_search", "2101", "binders_offline", "2102");
    AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
    // Labels follow the order the values were given, and the password is replaced by three
    // asterisks whatever its length.
    assertEquals("Email: pat+ops@example.com\nPassword: ***\nSystem url: http://system-one.example\nName first: Pat"
        + "\nName last: Okafor\nBinder search: 2101\nBinder offline: 2102", shadowOf(shown).getMessage().toString());
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    // Sign-in completes asynchronously, so the wait ends once the expected user id is stored.
    TestSupport.until(() -> "103".equals(prefs.getString("userId", "")));
    assertEquals("pat+ops@example.com", prefs.getString("uemail", ""));
    assertEquals("p@ss w0rd&50%+", prefs.getString("upass", ""));
    assertEquals("Pat", prefs.getString("fname", ""));
    assertTrue(prefs.getString("user_data", "").contains("\"email\":\"pat+ops@example.com\""));
  }

  @Test
  public void missingManagedValuesOfferToContactSupport() throws Exception {
    // Only email and password are supplied, which triggers the support alert. Confirming it sends
    // the same diagnostic mail for the user who is already signed in.
    manage("email", "pat+ops@example.com", "password", "p@ss w0rd&50%+");
    assertEquals("This sign-in option is not set up for your account. Please contact support for help.", Session.alertText());
    Session.confirmAlert();
    assertDiagnosticMail("demo@example.com");
  }
}
