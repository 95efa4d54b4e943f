/*
 * Drives the forgot-password screen through Robolectric against a test server that
 * TestSupport.freshServer resets before each test. Helpers read the verification code the screen
 * shows, fill in the email and code fields, and click submit. Each test then checks the dialog
 * text that alertText reports or the activity the screen starts. The tests cover local validation,
 * the server's answer for an unknown and a known address, the account-selection notice that
 * follows a reset, and a server failure.
 */
package com.obterel.msds.ui.forgotPasswordScreen;

import static com.obterel.msds.Session.alertText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.obterel.msds.R;
import com.obterel.msds.TestSupport;
import com.obterel.msds.ui.AccountSelectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {
  private ForgotPasswordActivity screen;

  @Before
  public void openScreen() throws Exception {
    TestSupport.freshServer();
    screen = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
  }

  /**
   * Reads the code the screen currently shows, so a submit can echo it back and pass the code
   * check.
   */
  private String code() {
    return ((TextView) screen.findViewById(R.id.tvRandom)).getText().toString();
  }

  private void submit(String email, String code) {
    ((EditText) screen.findViewById(R.id.etEmail)).setText(email);
    ((EditText) screen.findViewById(R.id.etChar)).setText(code);
    screen.findViewById(R.id.btnSubmit).performClick();
  }

  @Test
  public void codeRefreshesAndInputIsChecked() throws Exception {
    String first = code();
    // The pattern allows six characters drawn from lowercase letters other than o and the digits 1
    // to 9. Because 0 is excluded, the "000000" entered later can never equal a shown code.
    assertTrue(first, first.matches("[a-np-z1-9]{6}"));
    screen.findViewById(R.id.tvChnageChar).performClick();
    assertTrue(code().matches("[a-np-z1-9]{6}"));
    assertNotEquals(first, code());

    // Each submit changes one field away from a valid value, so the four messages show the order
    // of the checks: empty email, malformed email, empty code, then a code that does not match.
    submit("", code());
    assertEquals(screen.getString(R.string.email_is_mandatory), alertText());
    submit("demo@", code());
    assertEquals(screen.getString(R.string.email_is_invalid), alertText());
    submit("demo@example.com", "");
    assertEquals(screen.getString(R.string.randomError), alertText());
    submit("demo@example.com", "000000");
    assertEquals(screen.getString(R.string.randomErrorNotMatch), alertText());
  }

  @Test
  public void knownEmailIsResetAndVerifyNoticeOffersContact() throws Exception {
    // An address the server does not know passes every local check, so the refusal comes back from
    // the server in a SweetAlertDialog. That dialog type is the condition given to until before
    // the text is read.
    submit("nobody@example.com", code());
    TestSupport.until(() -> ShadowDialog.getLatestDialog() instanceof cn.pedant.SweetAlert.SweetAlertDialog);
    assertEquals("No account was found for that email address.", alertText());

    submit("demo@example.com", code());
    TestSupport.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
    Intent next = shadowOf(screen).getNextStartedActivity();
    assertEquals(AccountSelectionActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(screen.isFinishing());

    // The activity is built from the exact intent the reset started, so the notice it shows
    // reflects what the forgot-password screen passed on.
    AccountSelectionActivity selection = Robolectric.buildActivity(AccountSelectionActivity.class, next).setup().get();
    AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(notice.isShowing());
    TextView text = notice.findViewById(R.id.tvEmialIn);
    Spanned shownText = (Spanned) text.getText();
    // links[0] must be the Contact Us span; clicking it is expected to start a chooser whose
    // wrapped EXTRA_INTENT is a SENDTO mail.
    ClickableSpan[] links = shownText.getSpans(0, shownText.length(), ClickableSpan.class);
    assertEquals("Contact Us", shownText.subSequence(shownText.getSpanStart(links[0]), shownText.getSpanEnd(links[0])).toString());
    links[0].onClick(text);
    Intent mail = shadowOf(selection).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertEquals("support@contact.example", mail.getData().getSchemeSpecificPart());
  }

  @Test
  public void serverErrorShowsTheGenericError() throws Exception {
    // failWith is set before the submit, so the reset request itself gets the 500.
    TestSupport.server().failWith(500);
    submit("demo@example.com", code());
    TestSupport.until(() -> ShadowDialog.getLatestDialog() instanceof cn.pedant.SweetAlert.SweetAlertDialog);
    assertEquals(screen.getString(R.string.something_went_wrong), alertText());
  }
}
