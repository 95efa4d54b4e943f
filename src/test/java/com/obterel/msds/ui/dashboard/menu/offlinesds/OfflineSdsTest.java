/*
 * Covers offline SDS lists built from a synced binder. Setup uses the shared SettingsScreen helper
 * to open settings, save the systems and choose Maintenance for offline use. Teardown resets Const
 * through the same helper. One test waits for the first PDF, opens the drawer's offline fragment
 * and checks filtering, opening a downloaded PDF by content URI, and the dialog for a file not yet
 * downloaded. The other waits for the binder to complete and opens its list in the standalone
 * offline activity.
 */
package com.obterel.msds.ui.dashboard.menu.offlinesds;

import static com.obterel.msds.TestSupport.until;
import static com.obterel.msds.ui.dashboard.menu.settings.SettingsScreen.dialogWith;
import static com.obterel.msds.ui.dashboard.menu.settings.SettingsScreen.row;
import static com.obterel.msds.ui.dashboard.menu.settings.SettingsScreen.rows;
import static com.obterel.msds.ui.dashboard.menu.settings.SettingsScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.obterel.msds.R;
import com.obterel.msds.TestSupport;
import com.obterel.msds.ui.dashboard.menu.settings.SettingsScreen;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflineSdsTest {
  private SettingsScreen screen;

  @Before
  public void setUp() throws Exception {
    TestSupport.freshServer();
    screen = new SettingsScreen();
    screen.openSettings();
    screen.saveSystems(0);
    screen.chooseOffline("Maintenance");
  }

  @After
  public void tearDown() {
    SettingsScreen.resetConst();
  }

  private static List<String> products(RecyclerView list) {
    // Collects product names from every row in adapter order, using the helper's rows and row.
    List<String> names = new ArrayList<>();
    for (int i = 0; i < rows(list); i++) {
      names.add(text(row(list, i), R.id.tvProduct));
    }
    return names;
  }

  /** Taps the row, and returns the PDF viewer intent it sent. */
  private static Intent open(Activity from, RecyclerView list, int position) {
    // The viewer intent must be a VIEW of application/pdf with read-URI permission granted so the
    // receiving viewer can read the file.
    row(list, position).findViewById(R.id.llMain).performClick();
    Intent view = shadowOf(from).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals("application/pdf", view.getType());
    assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    return view;
  }

  private static void filter(EditText field, String text, RecyclerView list, int rowsLeft) throws InterruptedException {
    // The filter applies asynchronously, so the wait polls until the row count matches the
    // expected number.
    field.setText(text);
    until(() -> rows(list) == rowsLeft);
  }

  @Test
  public void drawerListsSyncedSdsFiltersOpensAndTellsWhatIsNotDownloaded() throws Exception {
    screen.untilFirstPdfWritten();
    screen.tapDownloadIcon();
    screen.drawer(3);
    OfflineSdsFragment offline = (OfflineSdsFragment) screen.nav.get().getSupportFragmentManager().findFragmentById(R.id.container_new);
    RecyclerView list = offline.rvOfflineSds;
    assertEquals(List.of("Acetone", "Isopropyl Alcohol 70%", "Penetrating Lubricant Aerosol"), products(list));

    // Upper-case ACET still keeps only Acetone, so matching ignores case.
    filter(offline.etFilter, "ACET", list, 1);
    Uri pdf = open(screen.nav.get(), list, 0).getData();
    // The URI authority equals the app's package name.
    assertEquals(screen.app.getPackageName(), pdf.getAuthority());
    assertEquals("100201_acetone.pdf", pdf.getLastPathSegment());

    filter(offline.etFilter, "", list, 3);
    // Only the first PDF was awaited, so this row's file is not on disk yet. The tap shows a
    // dialog instead of starting a viewer.
    row(list, 1).findViewById(R.id.llMain).performClick();
    Dialog notYet = dialogWith(R.id.tvOk);
    assertEquals("Not downloaded", text(notYet.getWindow().getDecorView(), R.id.tvTitle));
    assertEquals("File is not downloaded yet. Please wait for the file to get downloaded",
        text(notYet.getWindow().getDecorView(), R.id.tvMessage));
  }

  @Test
  public void openIconOfCompletedBinderListsItsSdsFiltersAndOpens() throws Exception {
    // Waits for the progress text reporting all three files downloaded. The icon then starts
    // OfflineSdsActivity rather than switching the drawer fragment.
    screen.untilProgress("Status: Completed, Downloaded: 3 of 3");
    screen.tapDownloadIcon();
    Intent next = shadowOf(screen.nav.get()).getNextStartedActivity();
    assertEquals(OfflineSdsActivity.class.getName(), next.getComponent().getClassName());

    // The captured intent is reused to build the activity, so it receives the same extras.
    OfflineSdsActivity offline = Robolectric.buildActivity(OfflineSdsActivity.class, next).setup().get();
    RecyclerView list = offline.findViewById(R.id.rvOfflineSds);
    assertEquals(List.of("Acetone", "Isopropyl Alcohol 70%", "Penetrating Lubricant Aerosol"), products(list));
    // Lower-case harbor matches a manufacturer rather than a product name, leaving one row.
    filter(offline.findViewById(R.id.etFilter), "harbor", list, 1);
    assertEquals("Harbor Supply Inc.", text(row(list, 0), R.id.tvManufacturer));
    assertEquals("100205_penetrating-lubricant-aerosol.pdf", open(offline, list, 0).getData().getLastPathSegment());
  }
}
