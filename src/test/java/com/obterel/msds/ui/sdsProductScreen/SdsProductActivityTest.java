/*
 * Signs the demo account in against a fresh test server, opens the SDS product screen for a
 * product id and name, and checks each of the seven options in its RecyclerView. Helpers scroll to
 * an option and read its label or icon resource. serverFavorite queries the server directly, so
 * favorite changes are checked on both sides. Tests cover navigation to the at-a-glance screen,
 * favorite toggling, PDF download through a content URI, a failed write, the storage-permission
 * path on API 28, the email, text and share intents, and fax number entry. One test rewrites
 * Build.VERSION.SDK_INT, which the @After method restores.
 */
package com.obterel.msds.ui.sdsProductScreen;

import static com.obterel.msds.Session.alertText;
import static com.obterel.msds.Session.click;
import static com.obterel.msds.Session.confirmAlert;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obterel.msds.R;
import com.obterel.msds.Session;
import com.obterel.msds.TestSupport;
import com.obterel.msds.ui.atGlanceScreen.AtGlanceActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SdsProductActivityTest {
  /**
   * Base URL of the test server, read from a system property; the share texts end in this base
   * plus "sds/" and the product id.
   */
  private static final String BASE = System.getProperty("msds.baseUrl");
  private SdsProductActivity activity;

  @Before
  public void signIn() throws Exception {
    TestSupport.freshServer();
    Session.signIn("demo@example.com", "demo1234");
  }

  @After
  public void restoreApiLevel() {
    // Puts SDK_INT back to the level the run was configured with, so the API 28 set by the
    // storage-permission test does not carry into the next test.
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
  }

  private void open(String id, String name) throws InterruptedException {
    // The screen reads the product id from the "fId" extra and its display name from "fPro".
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), SdsProductActivity.class).putExtra("fId", id).putExtra("fPro", name);
    activity = Robolectric.buildActivity(SdsProductActivity.class, intent).setup().get();
    RecyclerView options = activity.findViewById(R.id.rvOptions);
    // The screen counts as ready once all seven options are bound and getSmsText is non-null; the
    // share test depends on that text.
    TestSupport.until(() -> options.getAdapter() != null && options.getAdapter().getItemCount() == 7 && activity.getSmsText() != null);
  }

  private View option(int position) {
    RecyclerView options = activity.findViewById(R.id.rvOptions);
    // Scrolling and then idling the main looper lets RecyclerView lay out the row.
    // findViewHolderForAdapterPosition returns null for a position with no bound view, which would
    // fail here with a NullPointerException.
    options.scrollToPosition(position);
    shadowOf(Looper.getMainLooper()).idle();
    return options.findViewHolderForAdapterPosition(position).itemView;
  }

  private String label(int position) {
    return ((TextView) option(position).findViewById(R.id.tvOptionName)).getText().toString();
  }

  private int icon(int position) {
    // Robolectric's shadow drawable records the resource id the drawable was created from, so the
    // test compares against R.drawable constants rather than images.
    return shadowOf(((ImageView) option(position).findViewById(R.id.ivOption)).getDrawable()).getCreatedFromResId();
  }

  private boolean serverFavorite(String id) throws Exception {
    // The favorites response is matched with quotes around the id. For "100202" only the exact
    // quoted string counts, so a longer id that contains those digits does not match.
    return new String(Session.post("method=getFavorites&userName=" + Session.twice("demo@example.com") + "&apiKey=&clientId=",
        Session.twice("demo1234")), StandardCharsets.UTF_8).contains("\"" + id + "\"");
  }

  @Test
  public void optionsListedWithTheServersFavoriteLabel() throws Exception {
    open("100201", "Acetone");
    assertEquals("SDS: Acetone", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
    List<String> labels = new ArrayList<>();
    for (int i = 0; i < 7; i++) labels.add(label(i));
    // Acetone is already a server favorite in the fresh data, so position 2 shows the remove label
    // from the start.
    assertEquals(List.of("At a Glance", "Download", "Remove from Favorites", "Send SDS by Email", "Send SDS by Fax",
        "Send SDS by Text Message", "Share SDS"), labels);
    click(option(0));
    Intent glance = shadowOf(activity).getNextStartedActivity();
    assertEquals(AtGlanceActivity.class.getName(), glance.getComponent().getClassName());
    assertEquals("100201", glance.getStringExtra("productId"));
    assertEquals("Acetone", glance.getStringExtra("productName"));
  }

  @Test
  public void addAndRemoveFavoriteUpdateTheServerLabelAndIcon() throws Exception {
    open("100202", "Isopropyl Alcohol 70%");
    // This product starts out of the favorites, so one click adds it and a second removes it.
    // After each click, the label, the icon and the server's list must all agree.
    assertEquals("Add to Favorites", label(2));
    assertEquals(R.drawable.ic_heart_blank, icon(2));
    click(option(2));
    assertEquals("Isopropyl Alcohol 70% has been added to your favorites.", alertText());
    TestSupport.until(() -> label(2).equals("Remove from Favorites"));
    assertEquals(R.drawable.ic_heart_ffill, icon(2));
    assertTrue(serverFavorite("100202"));
    // The alert from the add is confirmed before the second click, so the next alertText reads the
    // removal message.
    confirmAlert();

    click(option(2));
    assertEquals("Isopropyl Alcohol 70% has been removed from your favorites.", alertText());
    TestSupport.until(() -> label(2).equals("Add to Favorites"));
    assertEquals(R.drawable.ic_heart_blank, icon(2));
    assertFalse(serverFavorite("100202"));
  }

  @Test
  public void downloadWritesThePdfAndOpensItThroughTheFileProvider() throws Exception {
    open("100201", "Acetone");
    click(option(1));
    TestSupport.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
    Intent view = shadowOf(activity).getNextStartedActivity();
    // The download lands under the app's external files directory in "sds", named by the product
    // id plus ".pdf".
    File pdf = new File(activity.getExternalFilesDir("sds"), "100201.pdf");
    // The file must match, byte for byte, what the server returns for the generateViewMSDSUrl
    // request for the same id and account.
    assertArrayEquals(Session.post("method=generateViewMSDSUrl&userName=demo%40example.com&apiKey=&clientId=&idTblMsdsU=100201", "demo1234"),
        Files.readAllBytes(pdf.toPath()));
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals(Uri.parse("content://com.obterel.msds/sds/100201.pdf"), view.getData());
    assertEquals("application/pdf", view.getType());
    // Without the read-grant flag, the viewer that receives the intent could not read the content
    // URI.
    assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
  }

  @Test
  public void failedWriteShowsTheFailureAndOpensNoViewer() throws Exception {
    open("100201", "Acetone");
    // A directory created at the PDF's own path makes the write fail; mkdirs must return true so
    // that the obstacle really exists.
    assertTrue(new File(activity.getExternalFilesDir("sds"), "100201.pdf").mkdirs());
    click(option(1));
    TestSupport.until(() -> dialogText(R.id.tvTitle).equals("Download Failed"));
    assertNull(shadowOf(activity).peekNextStartedActivity());
  }

  @Test
  public void refusedStoragePermissionBeforeAndroid10LeadsToTheSettingsPrompt() throws Exception {
    // Setting SDK_INT to P before the activity is built puts the screen on its pre-Android 10
    // path, where a download first asks for storage permission.
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
    open("100201", "Acetone");
    click(option(1));
    assertEquals("Photos & Media - Use device storage for offline SDS storage", alertText());
    confirmAlert();
    assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    // The denial is delivered by calling onRequestPermissionsResult directly with request code 101
    // and PERMISSION_DENIED.
    activity.onRequestPermissionsResult(101, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
        new int[] {PackageManager.PERMISSION_DENIED});
    TestSupport.until(() -> dialogText(cn.pedant.SweetAlert.R.id.confirm_button).equals("Setting"));
    confirmAlert();
    // The settings screen is started for a result, so it is read with
    // getNextStartedActivityForResult rather than getNextStartedActivity.
    Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    assertEquals(Uri.parse("package:com.obterel.msds"), settings.getData());
  }

  @Test
  public void shareByEmailSmsAndSocialCarryTheServersTexts() throws Exception {
    open("100201", "Acetone");
    // Every shared text ends in this link built from the server base and the product id.
    String link = BASE + "sds/100201";
    click(option(3));
    // Email and social sharing go through a chooser, so the real intent is the one wrapped in
    // EXTRA_INTENT. The SMS intent is started directly.
    Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SENDTO, email.getAction());
    assertEquals("mailto", email.getData().getScheme());
    assertEquals("Safety Data Sheet: Acetone (Northwind Chemical Co.)", email.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals("Here is the safety data sheet for Acetone (Northwind Chemical Co.), revised 2023-04-12:\n" + link,
        email.getStringExtra(Intent.EXTRA_TEXT));
    click(option(5));
    Intent sms = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, sms.getAction());
    assertEquals("sms", sms.getData().getScheme());
    String smsText = "SDS for Acetone (Northwind Chemical Co.): " + link;
    assertEquals(smsText, sms.getStringExtra("sms_body"));
    click(option(6));
    Intent social = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, social.getAction());
    assertEquals("text/plain", social.getType());
    // The social text is the SMS text, a blank line, and the link again, so the link appears
    // twice.
    assertEquals(smsText + "\n\n" + link, social.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void faxNeedsTenDigitsAndAValidNumberIsConfirmedAndSent() throws Exception {
    open("100201", "Acetone");
    click(option(4));
    AlertDialog numberDialog = ShadowAlertDialog.getLatestAlertDialog();
    ((EditText) numberDialog.findViewById(R.id.etFaxNo)).setText("555123456");
    click(numberDialog.findViewById(R.id.tvSend));
    // Nine digits are refused, and the number dialog stays open for correction.
    assertEquals("Please enter a valid 10-digit fax number.", alertText());
    assertTrue(numberDialog.isShowing());

    ((EditText) numberDialog.findViewById(R.id.etFaxNo)).setText("5551234567");
    click(numberDialog.findViewById(R.id.tvSend));
    // Ten digits close the number dialog and open a confirmation that formats them: 5551234567
    // becomes (555) 123-4567, with the first three digits in parentheses, then three digits, a
    // hyphen and four.
    assertFalse(numberDialog.isShowing());
    AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("(555) 123-4567", ((TextView) confirm.findViewById(R.id.tvFaxNo)).getText().toString());
    click(confirm.findViewById(R.id.tvSend));
    // The success alert arrives later, so the wait is on its content text beginning with "The
    // SDS".
    TestSupport.until(() -> dialogText(cn.pedant.SweetAlert.R.id.content_text).startsWith("The SDS"));
    assertEquals("The SDS for Acetone will be faxed to (555) 123-4567.", dialogText(cn.pedant.SweetAlert.R.id.content_text));
  }

  /** The text of a view in the latest dialog, or "" while that dialog has no such view. */
  private static String dialogText(int id) {
    // findViewById returns null when the latest dialog is not the expected one, for example while
    // an earlier alert is still the latest. The empty string then keeps the callers' conditions
    // false instead of throwing.
    TextView text = ShadowDialog.getLatestDialog().findViewById(id);
    return text == null ? "" : text.getText().toString();
  }
}
