package com.obterel.msds.ui.dashboard.menu.settings;

import static com.obterel.msds.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.obterel.msds.R;
import com.obterel.msds.Session;
import com.obterel.msds.common.Const;
import com.obterel.msds.ui.dashboard.NavDrawerActivity;
import com.obterel.msds.ui.selectBindersScreen.SelectBindersActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The dashboard's Settings screen driven as the signed-in demo user would, against the replacement server. */
public final class SettingsScreen {
  public final Application app = RuntimeEnvironment.getApplication();
  public final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
  public ActivityController<NavDrawerActivity> nav;
  public SettingsFragment settings;

  public SettingsScreen() throws ReflectiveOperationException {
    resetConst();
    // FileProvider caches each authority's roots in a static map, but every test gets other storage directories.
    Field roots = FileProvider.class.getDeclaredField("sCache");
    roots.setAccessible(true);
    ((Map<?, ?>) roots.get(null)).clear();
    prefs.edit().putBoolean("USERLOGIN", true).putString("uemail", "demo@example.com").putString("upass", "demo1234")
        .putString("user_data", "{\"success\":true,\"user\":{\"id\":\"101\",\"firstName\":\"Demo\",\"lastName\":\"User\"}}")
        .commit();
  }

  /** Clears the process-wide state the screens leave in Const (managed values, the search-binder flag). */
  public static void resetConst() {
    Const.Companion.setOFFLINE_MANAGE(false);
    Const.Companion.setMdmData(false);
    Const.Companion.setMdmSystemUrl("");
    Const.Companion.setMdmBinderSearch("");
    Const.Companion.setMdmBinderOffline("");
  }

  /** Lays the list out (without running the main looper) and returns the row at this adapter position. */
  public static View row(RecyclerView list, int position) {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    list.layout(0, 0, 1080, list.getMeasuredHeight());
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  public static String text(View parent, int id) {
    return ((TextView) parent.findViewById(id)).getText().toString();
  }

  public static int rows(RecyclerView list) {
    return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
  }

  /** The latest dialog once it is showing a view with this id. */
  public static Dialog dialogWith(int id) throws InterruptedException {
    until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
        && ShadowDialog.getLatestDialog().findViewById(id) != null);
    return ShadowDialog.getLatestDialog();
  }

  /** Taps a drawer item: 3 Offline SDS, 5 Settings. */
  public void drawer(int item) {
    row(nav.get().findViewById(R.id.rvNav), item).findViewById(R.id.llMain).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  public SettingsFragment openSettings() throws InterruptedException {
    if (nav == null) {
      nav = Robolectric.buildActivity(NavDrawerActivity.class).setup();
    }
    drawer(5);
    settings = (SettingsFragment) nav.get().getSupportFragmentManager().findFragmentById(R.id.container_new);
    until(() -> rows(settings.rvSystem) > 0);
    return settings;
  }

  /** Ticks the systems at these rows, saves and dismisses the success dialog. */
  public void saveSystems(int... systemRows) throws InterruptedException {
    for (int r : systemRows) {
      row(settings.rvSystem, r).findViewById(R.id.llMain).performClick();
    }
    settings.llSave.performClick();
    dialogWith(R.id.tvOk).findViewById(R.id.tvOk).performClick();
  }

  /** Taps the first system's row in a binder list and opens the binder screen it starts. */
  public ActivityController<SelectBindersActivity> binderScreen(RecyclerView binderList) {
    row(binderList, 0).performClick();
    Intent next = shadowOf(nav.get()).getNextStartedActivity();
    assertEquals(SelectBindersActivity.class.getName(), next.getComponent().getClassName());
    nav.pause();
    return Robolectric.buildActivity(SelectBindersActivity.class, next).setup();
  }

  /** Ticks the binders whose full names end with these names and taps Save. */
  public static void tickAndSave(SelectBindersActivity screen, String... names) {
    RecyclerView list = screen.findViewById(R.id.rvBinders);
    for (String name : names) {
      for (int i = 0; i < rows(list); i++) {
        if (text(row(list, i), R.id.tvBinder).endsWith(name)) {
          row(list, i).findViewById(R.id.llMain).performClick();
        }
      }
    }
    screen.findViewById(R.id.tvSave).performClick();
  }

  /** Back from the binder screen (it has finished) to Settings. */
  public void back(ActivityController<SelectBindersActivity> screen) {
    screen.pause().stop().destroy();
    nav.resume();
  }

  /** Chooses these offline binders of the first system, confirms the sync and returns to Settings. */
  public void chooseOffline(String... binders) throws InterruptedException {
    ActivityController<SelectBindersActivity> screen = binderScreen(settings.rvOfflineBinder);
    tickAndSave(screen.get(), binders);
    dialogWith(R.id.tvCancel).findViewById(R.id.tvOk).performClick();
    back(screen);
  }

  /**
   * Runs the main looper one task at a time until the first PDF's download task has started, then waits until it has
   * written the file: its result waits on the main looper.
   */
  public void untilFirstPdfWritten() throws Exception {
    long end = System.currentTimeMillis() + 15000;
    while (!downloadStarted() && System.currentTimeMillis() < end) {
      if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10); else shadowOf(Looper.getMainLooper()).runOneTask();
    }
    settings.getDownloadAsyncTask().get();
  }

  private boolean downloadStarted() {
    try {
      return settings.getDownloadAsyncTask() != null;
    } catch (RuntimeException notYet) {
      return false;
    }
  }

  /** Runs the main looper for a while (about 0.4 s), so that work the app would still start gets its chance. */
  public static void idleAWhile() throws InterruptedException {
    for (int i = 0; i < 20; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
  }

  /** Taps the offline system row's pause / resume / open icon. */
  public void tapDownloadIcon() {
    row(settings.rvOfflineBinder, 0).findViewById(R.id.llDownload).performClick();
  }

  /** The offline system row's status and count lines. */
  public String progress() {
    View group = row(settings.rvOfflineBinder, 0);
    return text(group, R.id.tvStatus) + ", " + text(group, R.id.tvDownloaded);
  }

  public void untilProgress(String expected) throws InterruptedException {
    until(() -> progress().equals(expected));
  }

  public File offlineFile(String name) {
    return new File(app.getExternalFilesDir("clientsds"), name);
  }

  /** The server's answer to confirming this download again (a follow-up request, outside the app). */
  public static String confirmAgain(String taskId, String downloadId) throws Exception {
    return new String(Session.post("method=confirmSDSDownload&userName=demo%40example.com&apiKey=&clientId=&taskId=" + taskId
        + "&downloadId=" + downloadId, "demo1234"), StandardCharsets.UTF_8);
  }
}
