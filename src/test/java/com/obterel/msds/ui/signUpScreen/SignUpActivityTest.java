/*
 * Checks the sign-up screen against a test server reset before every test. The create helper fills
 * first name, email, password and repeated password and clicks create, and check returns the alert
 * that click produced. The tests cover validation order, a registration followed by a refused
 * duplicate, and a server failure.
 */
package com.obterel.msds.ui.signUpScreen;

import static com.obterel.msds.Session.confirmAlert;
import static com.obterel.msds.Session.alertText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.obterel.msds.R;
import com.obterel.msds.TestSupport;
import com.obterel.msds.ui.signInScreen.SignInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

  @Before
  public void server() throws Exception {
    TestSupport.freshServer();
  }

  /**
   * Static and given the screen, because one test builds two screens and each needs its own fields
   * filled.
   */
  private static void create(SignUpActivity screen, String first, String email, String pass, String rePass) {
    ((EditText) screen.findViewById(R.id.etFirstName)).setText(first);
    ((EditText) screen.findViewById(R.id.etEmail)).setText(email);
    ((EditText) screen.findViewById(R.id.etPass)).setText(pass);
    ((EditText) screen.findViewById(R.id.etRePass)).setText(rePass);
    screen.findViewById(R.id.tvCreateAcc).performClick();
  }

  private static String check(SignUpActivity screen, String first, String email, String pass, String rePass)
      throws InterruptedException {
    create(screen, first, email, pass, rePass);
    // No wait precedes alertText here, unlike the tests whose alerts come from the server.
    return alertText();
  }

  /** Each input passes the checks before the one it fails, so the messages come in the screen's order. */
  @Test
  public void checksInOrder() throws Exception {
    SignUpActivity s = Robolectric.buildActivity(SignUpActivity.class).setup().get();
    assertEquals(s.getString(R.string.fname_is_mandatory), check(s, "", "", "", ""));
    // Two letters fail the first-name check, while "Alice" passes it.
    assertEquals(s.getString(R.string.fname_err), check(s, "Al", "", "", ""));
    assertEquals(s.getString(R.string.email_is_mandatory), check(s, "Alice", "", "", ""));
    assertEquals(s.getString(R.string.email_is_invalid), check(s, "Alice", "alice@", "", ""));
    assertEquals(s.getString(R.string.pass_is_mandatory), check(s, "Alice", "alice@example.com", "", ""));
    // A five-character password fails the sign-up length rule and the six-character "abc123" below
    // passes it, so the limit falls between five and six characters.
    assertEquals(s.getString(R.string.pass_sign_up_length_err), check(s, "Alice", "alice@example.com", "abc12", ""));
    assertEquals(s.getString(R.string.re_pass_is_mandatory), check(s, "Alice", "alice@example.com", "abc123", ""));
    // Passwords that differ only in the last character still fail the match check.
    assertEquals(s.getString(R.string.pass_match), check(s, "Alice", "alice@example.com", "abc123", "abc124"));
  }

  /** A new user is registered (a second sign-up with that email meets the server's refusal) and led to sign-in. */
  @Test
  public void registersThenRefusesSameEmail() throws Exception {
    SignUpActivity s = Robolectric.buildActivity(SignUpActivity.class).setup().get();
    create(s, "Alice", "alice@example.com", "secret1", "secret1");
    TestSupport.until(() -> ShadowDialog.getLatestDialog() instanceof cn.pedant.SweetAlert.SweetAlertDialog);
    // The first registration ends with a verify-email notice, and confirming it leads to the
    // sign-in screen.
    assertEquals("Please click the link in your email to verify your account.", alertText());
    confirmAlert();
    assertEquals(SignInActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

    SignUpActivity again = Robolectric.buildActivity(SignUpActivity.class).setup().get();
    // Same email with a different name and password on a new screen; the server still holds the
    // first account and refuses this one.
    create(again, "Alicia", "alice@example.com", "other12", "other12");
    TestSupport.until(() -> ShadowDialog.getLatestDialog() instanceof cn.pedant.SweetAlert.SweetAlertDialog);
    assertEquals("An account with this email address already exists.", alertText());
  }

  @Test
  public void serverErrorShowsTheGenericError() throws Exception {
    SignUpActivity s = Robolectric.buildActivity(SignUpActivity.class).setup().get();
    // The failure is set after the screen is built, so the create request is what gets the 500.
    TestSupport.server().failWith(500);
    create(s, "Alice", "alice@example.com", "secret1", "secret1");
    TestSupport.until(() -> ShadowDialog.getLatestDialog() instanceof cn.pedant.SweetAlert.SweetAlertDialog);
    assertEquals(s.getString(R.string.something_went_wrong), alertText());
  }
}
