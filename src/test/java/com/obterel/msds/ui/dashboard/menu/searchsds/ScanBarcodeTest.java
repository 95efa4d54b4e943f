/*
 * Drives the barcode path of the dashboard's search screen under Robolectric against a fresh test
 * server. Setup signs in through stored preferences, grants the camera and opens search. scan()
 * then taps the barcode entry, builds the scanner from the intent that search started, feeds it a
 * code and passes the result back to the drawer activity by hand. The tests check what search does
 * with a known code (a result row) and an unknown one (a photo upload offer), and that the scanner
 * survives a permission change while it asks. scan() depends on the nav and screen fields that
 * setup fills.
 */
package com.obterel.msds.ui.dashboard.menu.searchsds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obterel.msds.R;
import com.obterel.msds.Session;
import com.obterel.msds.TestSupport;
import com.obterel.msds.ui.barcodeScanner.ClickImagesActivity;
import com.obterel.msds.ui.barcodeScanner.QRCodeScannerActivity;
import com.obterel.msds.ui.dashboard.NavDrawerActivity;

import me.dm7.barcodescanner.zbar.ZBarScannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Job: scan a barcode from the search screen; the scanned UPC searches the server. */
@RunWith(RobolectricTestRunner.class)
public class ScanBarcodeTest {
  /**
   * Hosts the search fragment; scan() takes started intents from it and hands results back to it.
   */
  private NavDrawerActivity nav;
  private View screen;

  @Before
  public void signedInOnSearchScreen() throws Exception {
    // Each test starts against a newly reset server, so records and state never carry over.
    TestSupport.freshServer();
    // The signed-in flag, credentials and user JSON go straight into the default preferences, so
    // the drawer opens signed in without the login flow.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putBoolean("USERLOGIN", true).putString("uemail", "demo@example.com").putString("upass", "demo1234")
        .putString("user_data", "{\"user\":{\"firstName\":\"Demo\",\"lastName\":\"User\"}}").commit();
    // Granting the camera ahead of time lets the scanner open straight into its camera view in
    // scan().
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    nav = Robolectric.buildActivity(NavDrawerActivity.class).setup().get();
    nav.findViewById(R.id.llSearch).performClick();
    // Idling lets the fragment transaction queued by the click commit; without it findFragmentById
    // would find nothing.
    shadowOf(nav.getMainLooper()).idle();
    screen = nav.getSupportFragmentManager().findFragmentById(R.id.container_new).getView();
  }

  /** Taps the barcode entry, scans the code in the scanner screen and hands its result back. */
  private void scan(String code) throws Exception {
    screen.findViewById(R.id.relBarcode).performClick();
    // Robolectric does not launch started activities, so the intent is taken from the drawer's
    // shadow and the scanner is built from it by hand.
    ShadowActivity.IntentForResult started = shadowOf(nav).getNextStartedActivityForResult();
    assertEquals(QRCodeScannerActivity.class.getName(), started.intent.getComponent().getClassName());
    QRCodeScannerActivity scanner =
        Robolectric.buildActivity(QRCodeScannerActivity.class, started.intent).setup().get();
    ViewGroup camera = scanner.findViewById(R.id.llMain);
    // The scanner view is the last child of llMain; deliver hands it the code as if the camera had
    // read it, and it must report the code as accepted.
    assertTrue(((ZBarScannerView) camera.getChildAt(camera.getChildCount() - 1)).deliver(code));
    // A handled scan finishes the scanner, which is what sets the result code and intent read
    // next.
    assertTrue(scanner.isFinishing());
    ShadowActivity scannerShadow = shadowOf(scanner);
    // Replaying the result under the same intent lets the drawer route it to the search fragment
    // as it would on a device.
    shadowOf(nav).receiveResult(started.intent, scannerShadow.getResultCode(), scannerShadow.getResultIntent());
  }

  /** The camera allowed in the system settings while the scanner asks for it: leaving and coming back keeps the screen. */
  @Test
  public void cameraAllowedElsewhereWhileAskedForSurvivesPauseAndResume() throws Exception {
    // Denied before setup, so the scanner starts by asking for the camera; the grant two lines on
    // happens while that request is open.
    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
    ActivityController<QRCodeScannerActivity> scanner = Robolectric.buildActivity(QRCodeScannerActivity.class).setup();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    // A full leave-and-return cycle: on coming back the scanner must keep its explanation alert
    // and not finish.
    scanner.pause().stop().restart().start().resume();
    assertEquals("Camera - Use your camera for scan the barcodes from the products", Session.alertText());
    assertFalse(scanner.get().isFinishing());
  }

  @Test
  public void knownUpcListsItsRecord() throws Exception {
    // A UPC the test server knows, with a single record named Acetone.
    scan("850001234561");
    RecyclerView list = screen.findViewById(R.id.rvSearch);
    // Results arrive asynchronously; the wait and the following idle let the rows lay out before
    // they are counted.
    TestSupport.until(() -> list.getVisibility() == View.VISIBLE);
    shadowOf(nav.getMainLooper()).idle();
    assertEquals(1, list.getChildCount());
    assertEquals("Acetone", ((TextView) list.getChildAt(0).findViewById(R.id.tvProduct)).getText().toString());
    assertEquals(View.GONE, screen.findViewById(R.id.llNoData).getVisibility());
  }

  @Test
  public void unknownUpcOffersPhotoUploadWithMoreInfoAndTakePhotos() throws Exception {
    // The dialog shown before scanning is kept so the wait below can tell a new dialog from an old
    // one.
    Dialog before = ShadowDialog.getLatestDialog();
    scan("777000111222");
    // The more-info control marks the photo-upload offer rather than some other alert.
    TestSupport.until(() -> ShadowDialog.getLatestDialog() != before
        && ShadowDialog.getLatestDialog().findViewById(R.id.tvMoreInfo) != null);
    Dialog offer = ShadowDialog.getLatestDialog();
    assertEquals("777000111222", ((TextView) offer.findViewById(R.id.tvTitle)).getText().toString());
    assertEquals(nav.getString(R.string.dialog_image_upload_message),
        ((TextView) offer.findViewById(R.id.tvMessage)).getText().toString());
    // More info opens a browser view intent on a secure web address and closes the offer.
    offer.findViewById(R.id.tvMoreInfo).performClick();
    Intent browser = shadowOf(nav).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertTrue(browser.getDataString().startsWith("https://"));
    assertTrue(!offer.isShowing());

    // Scanning the same unknown code again brings a fresh offer; this time OK starts the photo
    // activity with the code in the qrScanValue extra.
    scan("777000111222");
    TestSupport.until(() -> ShadowDialog.getLatestDialog() != offer
        && ShadowDialog.getLatestDialog().findViewById(R.id.tvOk) != null);
    ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
    Intent photos = shadowOf(nav).getNextStartedActivity();
    assertEquals(ClickImagesActivity.class.getName(), photos.getComponent().getClassName());
    assertEquals("777000111222", photos.getStringExtra("qrScanValue"));
  }
}
