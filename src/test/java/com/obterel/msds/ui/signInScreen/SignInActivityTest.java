/*
 * Exercises the sign-in screen under Robolectric against a fresh test server; the logIn helper
 * enters an email and password and clicks login. Each test checks the alert text, the next
 * activity the screen starts, or the values written to the default SharedPreferences. Tests cover
 * local validation, a successful sign-in with special characters in both fields, a server refusal,
 * and the links for forgotten password, terms, privacy, contact and sign-up. The corporate-login
 * dialog is also checked, with its support mail and QR option.
 */
package com.obterel.msds.ui.signInScreen;

import static com.obterel.msds.Session.confirmAlert;
import static com.obterel.msds.Session.alertText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.google.gson.Gson;
import com.obterel.msds.R;
import com.obterel.msds.TestSupport;
import com.obterel.msds.model.LoginModel;
import com.obterel.msds.ui.QrScannerActivity;
import com.obterel.msds.ui.dashboard.NavDrawerActivity;
import com.obterel.msds.ui.forgotPasswordScreen.ForgotPasswordActivity;
import com.obterel.msds.ui.signUpScreen.SignUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {
  private SignInActivity screen;
  /**
   * The test application's default preferences, the same store the screen writes the signed-in
   * user into.
   */
  private final SharedPreferences prefs =
      PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

  @Before
  public void openScreen() throws Exception {
    TestSupport.freshServer();
    screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
  }

  private void logIn(String email, String password) {
    ((EditText) screen.findViewById(R.id.etEmail)).setText(email);
    ((EditText) screen.findViewById(R.id.etPass)).setText(password);
    screen.findViewById(R.id.tvLogin).performClick();
  }

  private String next() {
    // getNextStartedActivity removes the intent it returns, so consecutive calls walk through the
    // started activities in order.
    return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
  }

  @Test
  public void emailAndPasswordChecks() throws Exception {
    logIn("", "demo1234");
    assertEquals(screen.getString(R.string.email_is_mandatory), alertText());
    // "demo@example" has no dot after the @, and the screen treats it as invalid.
    logIn("demo@example", "demo1234");
    assertEquals(screen.getString(R.string.email_is_invalid), alertText());
    logIn("demo@example.com", "");
    assertEquals(screen.getString(R.string.pass_is_mandatory), alertText());
    logIn("demo@example.com", "abc");
    // A three-character password reaches the length check once the email checks and the presence
    // check pass.
    assertEquals(screen.getString(R.string.pass_length_err), alertText());
  }

  @Test
  public void validCredentialsSignInAndOpenDashboard() throws Exception {
    // The email contains + and the password contains +, &, % and a space, so the sign-in succeeds
    // only if the screen sends both values without alteration.
    logIn("pat+ops@example.com", "p@ss w0rd&50%+");
    TestSupport.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
    assertEquals(NavDrawerActivity.class.getName(), next());
    assertTrue(prefs.getBoolean("USERLOGIN", false));
    // The default of true means this passes only if the screen actually stored false for QRLOGIN,
    // not merely left it unset.
    assertFalse(prefs.getBoolean("QRLOGIN", true));
    assertEquals("103", prefs.getString("userId", ""));
    assertEquals("Pat", prefs.getString("fname", ""));
    assertEquals("Okafor", prefs.getString("lname", ""));
    // user_data holds the login response as Gson JSON, read back here with the same model class.
    LoginModel saved = new Gson().fromJson(prefs.getString("user_data", ""), LoginModel.class);
    assertEquals("pat+ops@example.com", saved.getUser().getEmail());
    assertTrue(prefs.getString("clientData", "").contains("\"Main Plant\""));
  }

  @Test
  public void wrongPasswordShowsServerMessage() throws Exception {
    logIn("demo@example.com", "wrong-pass");
    TestSupport.until(() -> ShadowDialog.getLatestDialog() instanceof cn.pedant.SweetAlert.SweetAlertDialog);
    assertEquals("Invalid email or password.", alertText());
    // The refused sign-in must leave USERLOGIN unset or false.
    assertFalse(prefs.getBoolean("USERLOGIN", false));
  }

  @Test
  public void linksOpenWhatTheyName() {
    // The clicks run in sequence, and each started intent is consumed by next or
    // getNextStartedActivity before the following click.
    screen.findViewById(R.id.tvForgotPass).performClick();
    assertEquals(ForgotPasswordActivity.class.getName(), next());
    screen.findViewById(R.id.tvTerms).performClick();
    assertEquals("https://www.company.example/terms-of-service/", shadowOf(screen).getNextStartedActivity().getDataString());
    screen.findViewById(R.id.tvPrivacy).performClick();
    assertEquals("https://www.company.example/privacy-policy/", shadowOf(screen).getNextStartedActivity().getDataString());
    screen.findViewById(R.id.tvContactUs).performClick();
    // Contact Us opens a chooser around a SENDTO mail intent.
    Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertEquals("mailto", mail.getData().getScheme());
    screen.findViewById(R.id.tvSignUp).performClick();
    assertEquals(SignUpActivity.class.getName(), next());
    // Going to sign-up finishes the sign-in screen, which the other links do not check.
    assertTrue(screen.isFinishing());
  }

  @Test
  public void contactUsMailNamesItsRecipient() {
    screen.findViewById(R.id.tvContactUs).performClick();
    Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertArrayEquals(new String[] {"support@contact.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
  }

  @Test
  public void corporateLoginOffersSupportMailAndQrCode() throws Exception {
    // commit writes synchronously, so the stored email is in place when the support mail is
    // composed, and the mail text must end with it.
    prefs.edit().putString("uemail", "demo@example.com").commit();
    screen.findViewById(R.id.tvCorporateLogin).performClick();
    // tvCorporateSingleOn is looked up in the dialog that the corporate-login click opened, not in
    // the activity layout.
    ShadowDialog.getLatestDialog().findViewById(R.id.tvCorporateSingleOn).performClick();
    assertEquals(screen.getString(R.string.contact_us_support), alertText());
    confirmAlert();
    Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    // Unlike Contact Us, this support mail uses ACTION_SEND with an EXTRA_EMAIL recipient and
    // device details in its text.
    assertEquals(Intent.ACTION_SEND, mail.getAction());
    assertArrayEquals(new String[] {"support@company.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    String text = mail.getStringExtra(Intent.EXTRA_TEXT);
    assertTrue(text, text.contains("Device OS Version : ") && text.endsWith("Username/Email : demo@example.com"));

    // A second corporate-login click opens the dialog again for the QR option.
    screen.findViewById(R.id.tvCorporateLogin).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.tvQrCode).performClick();
    assertEquals(QrScannerActivity.class.getName(), next());
  }
}
