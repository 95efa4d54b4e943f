/*
 * Robolectric tests of QR sign-in. Camera permission is granted, a code is pushed into the scanner
 * view, the confirmation dialog is accepted and the resulting VIEW intent is checked. A deep link
 * carrying an API key and database id then goes through splash and account selection and leaves a
 * QR sign-in stored. Plain text that no activity can handle shows a toast instead, and the scanner
 * stays open.
 */
package com.obterel.msds.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.budiyev.android.codescanner.CodeScannerView;
import com.obterel.msds.R;
import com.obterel.msds.Session;
import com.obterel.msds.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QrSignInTest {
  /**
   * The link's key and databaseId query values are what later appear in uapikey and uclientid.
   */
  private static final String LINK = "sdsmobile://api?key=qrkey-5f2c9a17&databaseId=501";

  @Before
  public void server() throws Exception {
    TestSupport.freshServer();
  }

  /** Scan, Open Link, the deep link through SplashActivity, and account selection's QR sign-in. */
  @Test
  public void scannedLinkSignsInAndOpensDashboard() throws Exception {
    // Granted before the activity is built, so any camera permission check made during setup
    // already sees it granted.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    QrScannerActivity scanner = Robolectric.buildActivity(QrScannerActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(((CodeScannerView) scanner.findViewById(R.id.scanner_view)).deliver(LINK));
    AlertDialog open = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(open.isShowing());
    open.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Accepting the dialog starts an ACTION_VIEW whose data is exactly the scanned text.
    Intent link = shadowOf(scanner).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, link.getAction());
    assertEquals(LINK, link.getDataString());

    SharedPreferences prefs = Session.signInThroughSplash(link);
    assertTrue(prefs.getBoolean("QRLOGIN", false));
    assertTrue(prefs.getBoolean("USERLOGIN", false));
    assertEquals("qrkey-5f2c9a17", prefs.getString("uapikey", ""));
    assertEquals("501", prefs.getString("uclientid", ""));
    assertEquals("101", prefs.getString("userId", ""));
    // clientData holds the client's systems as JSON. The client seeded for this key has a system
    // named Warehouse.
    assertTrue(prefs.getString("clientData", "").contains("\"Warehouse\""));
  }

  /** A code holding plain text, which no app opens: Open Link tells so and the scanner stays. */
  @Test
  public void plainTextCodeThatNoAppOpensKeepsTheScanner() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
    // resolves an intent, which is what the plain text produces.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    QrScannerActivity scanner = Robolectric.buildActivity(QrScannerActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(((CodeScannerView) scanner.findViewById(R.id.scanner_view)).deliver("Shelf 4, aisle 2"));
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("No app can open this code", ShadowToast.getTextOfLatestToast());
    // After the failure the scanner is still open for another scan.
    assertFalse(scanner.isFinishing());
  }
}
