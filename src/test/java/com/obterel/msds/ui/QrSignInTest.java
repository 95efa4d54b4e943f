package com.obterel.msds.ui;

import static org.junit.Assert.assertEquals;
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

@RunWith(RobolectricTestRunner.class)
public class QrSignInTest {
  private static final String LINK = "sdsmobile://api?key=qrkey-5f2c9a17&databaseId=501";

  @Before
  public void server() throws Exception {
    TestSupport.freshServer();
  }

  /** Scan, Open Link, the deep link through SplashActivity, and account selection's QR sign-in. */
  @Test
  public void scannedLinkSignsInAndOpensDashboard() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    QrScannerActivity scanner = Robolectric.buildActivity(QrScannerActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(((CodeScannerView) scanner.findViewById(R.id.scanner_view)).deliver(LINK));
    AlertDialog open = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(open.isShowing());
    open.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Intent link = shadowOf(scanner).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, link.getAction());
    assertEquals(LINK, link.getDataString());

    SharedPreferences prefs = Session.signInThroughSplash(link);
    assertTrue(prefs.getBoolean("QRLOGIN", false));
    assertTrue(prefs.getBoolean("USERLOGIN", false));
    assertEquals("qrkey-5f2c9a17", prefs.getString("uapikey", ""));
    assertEquals("501", prefs.getString("uclientid", ""));
    assertEquals("101", prefs.getString("userId", ""));
    assertTrue(prefs.getString("clientData", "").contains("\"Warehouse\""));
  }
}
