/*
 * Exercises the notes screen against a fresh in-process SdsServer, with sign-in credentials stored
 * in default preferences. Each test writes photo bytes into the cache directory and records the
 * paths in Const's image slots, as the camera screen would. It then opens the screen for a UPC and
 * waits until the photo list shows them. After Next is tapped, the test waits for a new result
 * dialog and reads the outcome both from that dialog and from the server's private submissions map
 * via reflection. Uploaded photos are matched by the MD5 of their bytes.
 */
package com.obterel.msds.ui.barcodeScanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obterel.msds.R;
import com.obterel.msds.TestSupport;
import com.obterel.msds.common.Const;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sdsserver.SdsServer;

/** Job: submit the photographed UPC with notes; the server gets the UPC, the notes and each photo. */
@RunWith(RobolectricTestRunner.class)
public class NotesActivityTest {
  private SdsServer server;
  private NotesActivity screen;

  /** Empties the ten photo slots that ClickImagesActivity fills and NotesActivity reads. */
  static void clearPhotos() {
    // Looks up setImage1 to setImage10 on Const.Companion by name and sets each slot to the empty
    // string. A missing or failing setter becomes an AssertionError, so the test fails at once.
    try {
      for (int i = 1; i <= 10; i++) {
        Const.Companion.class.getMethod("setImage" + i, String.class).invoke(Const.Companion, "");
      }
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  @Before
  public void signedIn() throws Exception {
    server = TestSupport.freshServer();
    // commit writes synchronously, so the credentials are in place before any screen is built in
    // the test.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putString("uemail", "demo@example.com").putString("upass", "demo1234").commit();
    clearPhotos();
  }

  /** Saves the photos where the camera screen puts them, then opens the notes for the UPC. */
  private void open(String upc, byte[]... photos) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    for (int i = 0; i < photos.length; i++) {
      // Photo i goes to cacheImages/photo<i>.jpg, and slots are one-based, so photos[0] fills slot
      // 1 and photos[1] fills slot 2.
      File file = new File(app.getCacheDir(), "cacheImages/photo" + i + ".jpg");
      file.getParentFile().mkdirs();
      Files.write(file.toPath(), photos[i]);
      Const.Companion.class.getMethod("setImage" + (i + 1), String.class).invoke(Const.Companion, file.getPath());
    }
    screen = Robolectric.buildActivity(NotesActivity.class, new Intent().putExtra("qrScanValue", upc))
        .setup().get();
    RecyclerView shown = screen.findViewById(R.id.images_fetched);
    // The list fills asynchronously. The test waits for the first child, then compares counts so
    // every saved photo must be shown; two photos give two rows.
    TestSupport.until(() -> shown.getChildCount() > 0);
    assertEquals(photos.length, shown.getChildCount());
  }

  /** Taps Next and waits for the dialog that ends the submission. */
  private Dialog next() throws Exception {
    // Remembering the dialog already on screen lets the wait skip it. It returns only a newer
    // dialog that has a message view, which a plain loader lacks.
    Dialog before = ShadowDialog.getLatestDialog();
    screen.findViewById(R.id.next_button_notes).performClick();
    TestSupport.until(() -> ShadowDialog.getLatestDialog() != before
        && ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage) != null);
    return ShadowDialog.getLatestDialog();
  }

  private static String text(Dialog dialog, int id) {
    return ((TextView) dialog.findViewById(id)).getText().toString();
  }

  /** The submissions the server holds (it has no request that lists them). */
  @SuppressWarnings("unchecked")
  private List<Object> submissions() throws Exception {
    Field f = SdsServer.class.getDeclaredField("submissions");
    f.setAccessible(true);
    // The map values are copied into an unmodifiable list, so later server changes do not alter
    // what the test reads. Their order follows the map's iteration.
    return List.copyOf(((Map<Integer, Object>) f.get(server)).values());
  }

  private static Object field(Object o, String name) throws Exception {
    // getDeclaredField finds only fields declared on the object's own class, not inherited ones.
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  private static String md5(byte[] bytes) throws Exception {
    // The digest is read as a positive BigInteger and zero-padded to 32 lowercase hex digits, so a
    // hash starting with zero bytes keeps its full length.
    return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
  }

  private void assertSuccessWithTicket(Dialog done, Object submission) throws Exception {
    assertEquals("Success", text(done, R.id.tvTitle));
    // The message must quote the ticket stored on the server, followed directly by a full stop.
    assertTrue(text(done, R.id.tvMessage).contains("ticket number " + field(submission, "ticket") + "."));
  }

  @Test
  public void nextAddsUpcWithNotesAndUploadsEachPhoto() throws Exception {
    byte[] front = {1, 2, 3}, back = {4, 5, 6, 7};
    open("777000111222", front, back);
    ((EditText) screen.findViewById(R.id.notes_edit_text)).setText("Blue drum, label torn");
    Dialog done = next();

    Object submission = submissions().get(0);
    assertEquals("777000111222", field(submission, "upc"));
    assertEquals("Blue drum, label torn", field(submission, "notes"));
    List<Object> images = (List<Object>) field(submission, "images");
    assertEquals(2, images.size());
    assertEquals(md5(front), field(images.get(0), "md5"));
    assertEquals(md5(back), field(images.get(1), "md5"));
    // The button label keeps the progress of the last upload, here two of two.
    assertEquals("2/2 Images uploading...", ((TextView) screen.findViewById(R.id.next_button_notes)).getText().toString());
    assertSuccessWithTicket(done, submission);
  }

  @Test
  public void photoTheServerAlreadyHasIsSkipped() throws Exception {
    // Both photos carry identical bytes and so share one MD5. The submission ends with a single
    // image yet still succeeds with a ticket.
    open("123456789012", new byte[] {9, 9}, new byte[] {9, 9});
    Dialog done = next();
    Object submission = submissions().get(0);
    assertEquals(1, ((List<?>) field(submission, "images")).size());
    assertSuccessWithTicket(done, submission);
  }

  @Test
  public void nextWarnsOfflineAndTellsOfUpcAlreadyPresent() throws Exception {
    open("850001234561", new byte[] {1});
    ConnectivityManager connectivity =
        (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
    // The current network is kept so it can be restored after the offline check.
    NetworkInfo network = connectivity.getActiveNetworkInfo();
    shadowOf(connectivity).setActiveNetworkInfo(null);
    screen.findViewById(R.id.next_button_notes).performClick();
    // Offline, the warning appears immediately after the tap without waiting. Confirming it leaves
    // the server with no submissions.
    Dialog warning = ShadowDialog.getLatestDialog();
    assertEquals("Please check your internet connection.", text(warning, R.id.content_text));
    warning.findViewById(R.id.confirm_button).performClick();
    assertTrue(submissions().isEmpty());

    shadowOf(connectivity).setActiveNetworkInfo(network);
    Dialog present = next();
    // For this UPC, the result is an already-present message in a one-button dialog, and nothing
    // is stored.
    assertTrue(text(present, R.id.tvMessage).startsWith("This UPC is already present"));
    assertEquals(View.VISIBLE, present.findViewById(R.id.llOneBtn).getVisibility());
    assertEquals(View.GONE, present.findViewById(R.id.llTwoBtn).getVisibility());
    assertTrue(submissions().isEmpty());
  }
}
