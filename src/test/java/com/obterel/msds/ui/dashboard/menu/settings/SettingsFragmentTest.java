/*
 * Exercises the dashboard's Settings screen through the SettingsScreen helper against a fresh test
 * server. It covers listing the email and systems, saving systems, and choosing search and offline
 * binders in the binder screen. It also covers the offline run that syncs products, writes each
 * PDF and confirms it at the server. Other tests cover pausing, leaving and returning, removing
 * binders and systems, managed configuration at start, server and file errors, and logout. setUp
 * gives each test a new server and helper, and tearDown clears the static Const values that the
 * managed and offline paths leave, so no test leaks state into the next.
 */
package com.obterel.msds.ui.dashboard.menu.settings;

import static com.obterel.msds.TestSupport.until;
import static com.obterel.msds.ui.dashboard.menu.settings.SettingsScreen.dialogWith;
import static com.obterel.msds.ui.dashboard.menu.settings.SettingsScreen.row;
import static com.obterel.msds.ui.dashboard.menu.settings.SettingsScreen.rows;
import static com.obterel.msds.ui.dashboard.menu.settings.SettingsScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obterel.msds.R;
import com.obterel.msds.Session;
import com.obterel.msds.TestSupport;
import com.obterel.msds.common.Const;
import com.obterel.msds.expandablerecyclerview.BinderChild;
import com.obterel.msds.tables.Product;
import com.obterel.msds.ui.AccountSelectionActivity;
import com.obterel.msds.ui.SplashActivity;
import com.obterel.msds.ui.selectBindersScreen.SelectBindersActivity;
import com.orm.SugarRecord;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import sdsserver.SdsServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
  /**
   * Kept so tests can add systems or force requests to fail.
   */
  private SdsServer server;
  /**
   * Recreated per test, so its drawer, fragment and preferences start over each time.
   */
  private SettingsScreen screen;

  @Before
  public void setUp() throws Exception {
    server = TestSupport.freshServer();
    screen = new SettingsScreen();
  }

  @After
  public void tearDown() {
    // Const's values are static and outlive a test in the same process; resetting them stops one
    // test's managed setup from reaching the next.
    SettingsScreen.resetConst();
  }

  private List<String> systemNames() {
    List<String> names = new ArrayList<>();
    // Reads each row's name in adapter order, so the result follows the adapter's current count,
    // three collapsed or four expanded.
    for (int i = 0; i < rows(screen.settings.rvSystem); i++) {
      names.add(text(row(screen.settings.rvSystem, i), R.id.tvClients));
    }
    return names;
  }

  /** The start of each removal that the list's adapter reports from now on. */
  private static List<Integer> removals(RecyclerView list) {
    List<Integer> starts = new ArrayList<>();
    // Removals are recorded only from registration on, so callers must call this before the tap
    // that removes a row.
    list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override
      public void onItemRangeRemoved(int start, int count) {
        starts.add(start);
      }
    });
    return starts;
  }

  /** The Products (ids in order), each with its file the server's whole PDF and its download confirmed at the server. */
  private void assertDownloaded(String... productIds) throws Exception {
    List<String> ids = new ArrayList<>();
    // Each stored Product must have its file on disk at exactly the recorded size, starting with
    // the PDF header, and already confirmed at the server.
    for (Product p : SugarRecord.listAll(Product.class)) {
      ids.add(p.getProductId());
      File pdf = screen.offlineFile(p.getFileName());
      assertEquals(p.getFileName(), Long.parseLong(p.getFileSize()), pdf.length());
      // ISO-8859-1 maps each byte to one char, so the header check works on binary content.
      assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
      // A second confirmation must be refused as already confirmed, which proves the app confirmed
      // it during the run.
      assertTrue(p.getProductId(), SettingsScreen.confirmAgain(p.getTaskId(), p.getDownloadId()).contains("already confirmed"));
    }
    // Sorted, so callers pass ids in ascending order; the last check requires exactly one file per
    // stored product, so no files of removed products remain.
    ids.sort(null);
    assertEquals(List.of(productIds), ids);
    assertEquals(productIds.length, screen.offlineFile("").list().length);
  }

  @Test
  public void listsEmailAndSystemsShowingMoreOrLessPastThree() throws Exception {
    // Two added systems make four, one more than the three shown collapsed.
    server.addSystem("1003", "Tank Farm", "http://system-three.example");
    server.addSystem("1004", "Loading Dock", "http://system-four.example");
    SettingsFragment settings = screen.openSettings();
    assertEquals("demo@example.com", settings.tvEmail.getText().toString().trim());
    assertEquals(List.of("Main Plant", "Warehouse", "Tank Farm"), systemNames());
    assertEquals("Show more", settings.tvShow.getText().toString());

    // Expanding lists all four and flips the label; collapsing returns to three rows.
    settings.llShow.performClick();
    assertEquals(List.of("Main Plant", "Warehouse", "Tank Farm", "Loading Dock"), systemNames());
    assertEquals("Show less", settings.tvShow.getText().toString());
    settings.llShow.performClick();
    assertEquals(3, rows(settings.rvSystem));
    assertEquals("Show more", settings.tvShow.getText().toString());
  }

  @Test
  public void savingPickedSystemStoresItAndShowsItsBinderLists() throws Exception {
    SettingsFragment settings = screen.openSettings();
    // With only the two seeded systems there is nothing to expand, and the binder section stays
    // hidden until a system is saved.
    assertEquals(View.GONE, settings.llShow.getVisibility());
    assertEquals(View.GONE, settings.llBinder.getVisibility());
    // Ticking a system reveals Save; row 0 is Main Plant, stored as 1001.
    row(settings.rvSystem, 0).findViewById(R.id.llMain).performClick();
    assertEquals(View.VISIBLE, settings.llSave.getVisibility());
    settings.llSave.performClick();

    Dialog success = dialogWith(R.id.tvOk);
    assertEquals("Success", text(success.getWindow().getDecorView(), R.id.tvTitle));
    assertEquals("Your settings have been saved.", text(success.getWindow().getDecorView(), R.id.tvMessage));
    success.findViewById(R.id.tvOk).performClick();
    assertEquals("1001", screen.prefs.getString("systemIds", ""));
    assertEquals(View.GONE, settings.llSave.getVisibility());
    assertEquals(View.VISIBLE, settings.llBinder.getVisibility());
    // A saved system gets an All Binders entry for search and a Select Binders entry for offline.
    assertEquals("Main Plant: (All Binders)", text(row(settings.rvSearchBinder, 0), R.id.tvSearchBinder));
    assertEquals("Main Plant: Select Binders", text(row(settings.rvOfflineBinder, 0), R.id.tvOfflineBinder));
  }

  @Test
  public void searchBinderChosenWithFilterThenRemoved() throws Exception {
    SettingsFragment settings = screen.openSettings();
    // Saves Main Plant so its binder rows exist.
    screen.saveSystems(0);
    ActivityController<SelectBindersActivity> binders = screen.binderScreen(settings.rvSearchBinder);
    RecyclerView list = binders.get().findViewById(R.id.rvBinders);
    // Main Plant has two binders; "LAB" keeps only Laboratory, so the filter ignores case.
    assertEquals(2, rows(list));
    ((EditText) binders.get().findViewById(R.id.etFilter)).setText("LAB");
    until(() -> rows(list) == 1);
    assertEquals("Main Plant / Laboratory", text(row(list, 0), R.id.tvBinder));
    SettingsScreen.tickAndSave(binders.get(), "Laboratory");
    dialogWith(R.id.tvOk).findViewById(R.id.tvOk).performClick();
    assertTrue(binders.get().isFinishing());
    // Laboratory's id is stored as the only search binder.
    assertEquals("2102", screen.prefs.getString("searchBinderIds", ""));

    // Closing the binder screen and resuming the drawer makes Settings reload its list: the system
    // entry plus Laboratory.
    screen.back(binders);
    assertEquals(2, rows(settings.rvSearchBinder));
    assertEquals("Main Plant: Laboratory", text(row(settings.rvSearchBinder, 1), R.id.tvTitle));
    List<Integer> removed = removals(settings.rvSearchBinder);
    // The tap asks for confirmation; OK clears the stored ids and notifies one removal at position
    // 1.
    row(settings.rvSearchBinder, 1).performClick();
    Dialog remove = dialogWith(R.id.tvCancel);
    assertEquals("Remove Binder", text(remove.getWindow().getDecorView(), R.id.tvTitle));
    remove.findViewById(R.id.tvOk).performClick();
    assertEquals("", screen.prefs.getString("searchBinderIds", "-"));
    assertEquals(List.of(1), removed);
    assertEquals(1, rows(settings.rvSearchBinder));
  }

  @Test
  public void filterOnASystemWithoutBindersListsNothing() throws Exception {
    server.addSystem("1003", "Tank Farm", "http://system-three.example");
    SettingsFragment settings = screen.openSettings();
    // Row 2 is Tank Farm, which has no binders on the server, so the filter has nothing to match.
    screen.saveSystems(2);
    ActivityController<SelectBindersActivity> binders = screen.binderScreen(settings.rvSearchBinder);
    ((EditText) binders.get().findViewById(R.id.etFilter)).setText("LAB");
    assertEquals(0, rows(binders.get().findViewById(R.id.rvBinders)));
  }

  /** The binder lists' rows hold BinderChild, which the list library keeps as Parcelable. */
  @Test
  public void binderChildComesBackWholeFromAParcel() {
    Parcel parcel = Parcel.obtain();
    parcel.writeParcelable(new BinderChild("2101", "Maintenance", "3", "Main Plant / Maintenance", "1001", 3L), 0);
    // Rewinding to the start lets the same parcel be read back; joining every getter compares all
    // six fields at once.
    parcel.setDataPosition(0);
    BinderChild back = parcel.readParcelable(BinderChild.class.getClassLoader());
    assertEquals("2101|Maintenance|3|Main Plant / Maintenance|1001|3", String.join("|", back.getBinderId(), back.getBinderName(),
        back.getQuantity(), back.getFullName(), back.getParentSystemId(), String.valueOf(back.getTotalSds())));
  }

  @Test
  public void offlineBinderSyncsAndDownloadsEveryFileUntilCompleted() throws Exception {
    SettingsFragment settings = screen.openSettings();
    screen.saveSystems(0);
    ActivityController<SelectBindersActivity> binders = screen.binderScreen(settings.rvOfflineBinder);
    SettingsScreen.tickAndSave(binders.get(), "Maintenance");
    Dialog sync = dialogWith(R.id.tvCancel);
    // Maintenance holds three SDSs; the products are already stored before the user confirms the
    // sync.
    assertEquals("3 SDSs (8.0 KB) will be downloaded to this device.", text(sync.getWindow().getDecorView(), R.id.tvMessage));
    assertEquals(3, SugarRecord.count(Product.class));
    sync.findViewById(R.id.tvOk).performClick();
    assertEquals("2101", screen.prefs.getString("offlineBinderIds", ""));

    screen.back(binders);
    // The download runs after returning to Settings; its progress shows on the system row.
    screen.untilProgress("Status: Completed, Downloaded: 3 of 3");
    assertDownloaded("100201", "100202", "100205");
  }

  @Test
  public void pausedDownloadResumes() throws Exception {
    screen.openSettings();
    screen.saveSystems(0);
    screen.chooseOffline("Maintenance");
    // Stops just after the first PDF is on disk, while its result is still queued on the main
    // looper, so the pause lands mid-run.
    screen.untilFirstPdfWritten();
    screen.tapDownloadIcon();
    assertEquals("Status: Paused", text(row(screen.settings.rvOfflineBinder, 0), R.id.tvStatus));
    // The written PDF's result is dropped and nothing further is fetched.
    SettingsScreen.idleAWhile();
    // The only file is the first one, so the pause held.
    assertEquals(1, screen.offlineFile("").list().length);

    // A second tap resumes the run and finishes all three.
    screen.tapDownloadIcon();
    screen.untilProgress("Status: Completed, Downloaded: 3 of 3");
    assertDownloaded("100201", "100202", "100205");
  }

  @Test
  public void downloadLeftBySettingsResumesOnReturn() throws Exception {
    screen.openSettings();
    screen.saveSystems(0);
    screen.chooseOffline("Maintenance");
    screen.untilFirstPdfWritten();
    // The old fragment is kept so its run can be watched after the drawer switches away.
    SettingsFragment left = screen.settings;
    screen.drawer(0);
    // The Settings left behind stays on the back stack and finishes its run; waiting keeps the two runs apart.
    until(() -> left.getCurrentFilePosition() == 3);

    // Reopening Settings makes a new fragment, which must still reach completion for all three.
    screen.openSettings();
    screen.untilProgress("Status: Completed, Downloaded: 3 of 3");
    assertDownloaded("100201", "100202", "100205");
  }

  @Test
  public void unlinkedBinderTakesItsFilesAndProductsOnly() throws Exception {
    screen.openSettings();
    screen.saveSystems(0);
    // Maintenance's three and Laboratory's two make five products.
    screen.chooseOffline("Maintenance", "Laboratory");
    screen.untilProgress("Status: Completed, Downloaded: 5 of 5");
    assertDownloaded("100201", "100202", "100203", "100204", "100205");

    assertEquals("Main Plant: Laboratory", text(row(screen.settings.rvOfflineBinder, 2), R.id.tvTitle));
    List<Integer> removed = removals(screen.settings.rvOfflineBinder);
    // Row 2 holds Laboratory; removal must notify one removal at that position.
    row(screen.settings.rvOfflineBinder, 2).performClick();
    dialogWith(R.id.tvCancel).findViewById(R.id.tvOk).performClick();
    // Only Maintenance stays stored; Laboratory's two products and files go, and a new run reports
    // 3 of 3.
    assertEquals("2101", screen.prefs.getString("offlineBinderIds", ""));
    assertEquals(List.of(2), removed);
    screen.untilProgress("Status: Completed, Downloaded: 3 of 3");
    assertDownloaded("100201", "100202", "100205");
    assertEquals(2, rows(screen.settings.rvOfflineBinder));
  }

  @Test
  public void deselectingEverySystemRemovesDownloadedFilesAndProducts() throws Exception {
    SettingsFragment settings = screen.openSettings();
    screen.saveSystems(0);
    screen.chooseOffline("Maintenance");
    screen.untilProgress("Status: Completed, Downloaded: 3 of 3");

    // Saving row 0 again unticks Main Plant, leaving no system: offline binders, downloaded files
    // and products are all cleared and the binder section is hidden.
    screen.saveSystems(0);
    assertEquals("", screen.prefs.getString("systemIds", "-"));
    assertEquals("", screen.prefs.getString("offlineBinderIds", "-"));
    assertEquals(View.GONE, settings.llBinder.getVisibility());
    assertEquals(0, screen.offlineFile("").list().length);
    assertEquals(0, SugarRecord.count(Product.class));
  }

  /** Starts the app with the managed configuration of the demo user, the first system and one binder of each kind. */
  private void startManaged() {
    Bundle managed = new Bundle();
    // Managed values: the account, the first system's URL, and one binder each for search (2102)
    // and offline (2101).
    for (String[] kv : new String[][] {{"email", "demo@example.com"}, {"password", "demo1234"}, {"name_first", "Demo"},
        {"name_last", "User"}, {"system_url", "http://system-one.example"}, {"binders_search", "2102"}, {"binders_offline", "2101"}}) {
      managed.putString(kv[0], kv[1]);
    }
    // Set as application restrictions so the app reads them as managed configuration when it
    // starts.
    shadowOf((RestrictionsManager) screen.app.getSystemService(Context.RESTRICTIONS_SERVICE)).setApplicationRestrictions(managed);
    Robolectric.buildActivity(SplashActivity.class).setup();
  }

  @Test
  public void managedSetupSelectsItsSystemAndAddsAndSyncsItsBinders() throws Exception {
    startManaged();
    SettingsFragment settings = screen.openSettings();
    // Three products show the offline sync ran; the one-second idle lets posted follow-up work
    // finish before the checks.
    until(() -> SugarRecord.count(Product.class) == 3);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals("1001", screen.prefs.getString("systemIds", ""));
    assertEquals("2102", screen.prefs.getString("searchBinderIds", ""));
    assertEquals("2101", screen.prefs.getString("offlineBinderIds", ""));
    assertEquals("Main Plant: Laboratory", text(row(settings.rvSearchBinder, 1), R.id.tvTitle));
    assertEquals("Main Plant: Maintenance", text(row(settings.rvOfflineBinder, 1), R.id.tvTitle));
    screen.untilProgress("Status: Completed, Downloaded: 3 of 3");
    assertDownloaded("100201", "100202", "100205");
  }

  @Test
  public void leavingRightAfterTheManagedSyncKeepsItsSelection() throws Exception {
    startManaged();
    screen.openSettings();
    until(() -> SugarRecord.count(Product.class) == 3);
    // The drawer is torn down right after the sync stores products; the posted work must still
    // record offlineBinderIds under "from".
    screen.nav.pause().stop().destroy();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals("offlineBinderIds", screen.prefs.getString("from", ""));
  }

  @Test
  public void failedSyncRequestHidesTheLoaderAndShowsAnError() throws Exception {
    screen.openSettings();
    // Every request from here fails with status 500.
    server.failWith(500);
    JsonObject preferences = new JsonObject();
    preferences.add("syncSystems", new JsonArray());
    // Called directly with an empty syncSystems array; the loader shows when the call returns and
    // is hidden once the error alert appears.
    new SettingsImpl(screen.settings).getSyncField("demo@example.com", "demo1234", "", "", preferences);
    assertTrue(screen.settings.getDialog().isShowing());
    assertEquals("Something went wrong.", Session.alertText());
    assertFalse(screen.settings.getDialog().isShowing());
  }

  @Test
  public void savedSystemMissingFromTheStoredBinderListShowsNoBinders() throws Exception {
    screen.openSettings();
    screen.saveSystems(0);
    // Added after the binder list was stored for Main Plant alone.
    server.addSystem("1003", "Tank Farm", "http://system-three.example");
    screen.openSettings();
    // Main Plant swapped for the new Tank Farm, but the binder request fails: the stored binder list has no Tank Farm.
    row(screen.settings.rvSystem, 0).findViewById(R.id.llMain).performClick();
    row(screen.settings.rvSystem, 2).findViewById(R.id.llMain).performClick();
    // Save's binder request fails, yet the new system id is still stored.
    server.failWith(500);
    screen.settings.llSave.performClick();
    until(() -> !screen.settings.getDialog().isShowing());
    assertEquals("1003", screen.prefs.getString("systemIds", ""));
    // Turns the forced failure off so the reopened screen can load systems.
    server.failWith(0);

    screen.openSettings();
    assertEquals(View.VISIBLE, screen.settings.llBinder.getVisibility());
    // The binder section shows but is empty, since the stored binder list has no Tank Farm.
    assertEquals(0, rows(screen.settings.rvSearchBinder));
  }

  @Test
  public void failedPdfWriteIsNeitherConfirmedNorFollowedByTheNext() throws Exception {
    screen.openSettings();
    screen.saveSystems(0);
    // A folder stands where the first PDF goes, so writing it fails.
    assertTrue(screen.offlineFile("100201_acetone.pdf").mkdirs());
    screen.chooseOffline("Maintenance");
    // The failed write raises the generic error.
    assertEquals("Something went wrong.", Session.alertText());
    Product first = SugarRecord.find(Product.class, "PRODUCT_ID = ?", "100201").get(0);
    // Confirmation now succeeds, so the app never confirmed the failed file; the single directory
    // entry is the folder, so no later PDF was fetched.
    assertTrue(SettingsScreen.confirmAgain(first.getTaskId(), first.getDownloadId()).contains("\"Download confirmed.\""));
    assertEquals(1, screen.offlineFile("").list().length);
  }

  @Test
  public void productsClearedWhileAPdfIsWrittenEndTheRun() throws Exception {
    screen.openSettings();
    screen.saveSystems(0);
    screen.chooseOffline("Maintenance");
    screen.untilFirstPdfWritten();
    // The binder screen's sync with no offline binders left deletes every product, here while the PDF was written.
    SugarRecord.deleteAll(Product.class);
    // Once the queued result runs with no products left, nothing further is downloaded: only the
    // first PDF stays.
    SettingsScreen.idleAWhile();
    assertEquals(1, screen.offlineFile("").list().length);
  }

  @Test
  public void logOutClearsPreferencesAndShowsAccountSelection() throws Exception {
    // Logout removes the login flag and email, then starts account selection in a fresh task.
    screen.openSettings().llLogout.performClick();
    assertFalse(screen.prefs.contains("USERLOGIN"));
    assertFalse(screen.prefs.contains("uemail"));
    Intent next = shadowOf(screen.nav.get()).getNextStartedActivity();
    assertEquals(AccountSelectionActivity.class.getName(), next.getComponent().getClassName());
    // The flags must be exactly these two, so the drawer cannot be reached with Back; it is also
    // finishing.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    assertTrue(screen.nav.get().isFinishing());
  }
}
