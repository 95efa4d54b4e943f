/*
 * Robolectric tests of the account selection screen that need no server. Tapping sign-up or log-in
 * starts the matching screen. Back asks for confirmation before the activity finishes.
 */
package com.obterel.msds.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.obterel.msds.R;
import com.obterel.msds.ui.signInScreen.SignInActivity;
import com.obterel.msds.ui.signUpScreen.SignUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountSelectionActivityTest {

  @Test
  public void signUpAndLogInOpenTheirScreens() {
    // setup() drives the activity through create, start and resume and makes it visible, so its
    // click listeners are in place.
    AccountSelectionActivity screen = Robolectric.buildActivity(AccountSelectionActivity.class).setup().get();
    screen.findViewById(R.id.tvSignUp).performClick();
    // getNextStartedActivity consumes the recorded intent, so the log-in assertion below sees only
    // the second start.
    assertEquals(SignUpActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    screen.findViewById(R.id.tvLogIn).performClick();
    assertEquals(SignInActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void backAsksWhetherToExit() {
    AccountSelectionActivity screen = Robolectric.buildActivity(AccountSelectionActivity.class).setup().get();
    screen.onBackPressed();
    AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Are you sure you want to exit the app?", shadowOf(ask).getMessage().toString());
    // The negative button should leave the app open. Idling the main looper runs any work the
    // click posted before the check.
    ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(screen.isFinishing());
    screen.onBackPressed();
    // The second back press builds a fresh dialog, and its positive button is expected to finish
    // the activity.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(screen.isFinishing());
  }
}
