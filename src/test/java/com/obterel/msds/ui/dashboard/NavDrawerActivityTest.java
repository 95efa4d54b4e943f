/*
 * Checks the dashboard drawer activity after signing in the demo account against a fresh server.
 * Navigation clicks a view and then idles the main looper so fragment transactions and posted work
 * finish. Each destination is verified by the exact fragment class in the container and by texts
 * actually visible in the toolbar. The tests cover the home tiles with back-stack returns, the
 * drawer rows and the hidden offline entries when stored client data is missing. They also cover
 * the confirmation dialog shown when back is pressed.
 */
package com.obterel.msds.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obterel.msds.R;
import com.obterel.msds.Session;
import com.obterel.msds.TestSupport;
import com.obterel.msds.ui.dashboard.menu.about.AboutFragment;
import com.obterel.msds.ui.dashboard.menu.favorite.MyFavoriteSdsFragment;
import com.obterel.msds.ui.dashboard.menu.home.HomeFragment;
import com.obterel.msds.ui.dashboard.menu.offlinesds.OfflineSdsActivity;
import com.obterel.msds.ui.dashboard.menu.offlinesds.OfflineSdsFragment;
import com.obterel.msds.ui.dashboard.menu.searchsds.SearchSdsFragment;
import com.obterel.msds.ui.dashboard.menu.settings.SettingsFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NavDrawerActivityTest {
  private NavDrawerActivity activity;

  @Before
  public void signIn() throws Exception {
    TestSupport.freshServer();
    Session.signIn("demo@example.com", "demo1234");
  }

  private void open() {
    activity = Robolectric.buildActivity(NavDrawerActivity.class).setup().get();
    // Idling after setup lets posted work run before any assertion, such as filling the user name
    // and the first fragment.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void click(View view) {
    view.performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Requires the exact fragment class, not a subclass, and every expected text among the visible
   * toolbar texts. Extra texts are allowed, and a failure message lists what was seen.
   */
  private void assertScreen(Class<?> fragment, String... shownInToolbar) {
    assertEquals(fragment, activity.getSupportFragmentManager().findFragmentById(R.id.container_new).getClass());
    List<String> shown = new ArrayList<>();
    collectShownTexts(activity.findViewById(R.id.toolbar), shown);
    assertTrue(shown + " lacks " + Arrays.toString(shownInToolbar), shown.containsAll(Arrays.asList(shownInToolbar)));
  }

  /** The texts a user sees in the toolbar: shown, laid out with a width and on screen. */
  private static void collectShownTexts(View view, List<String> shown) {
    // A TextView counts only if it and its ancestors are shown, it has a laid-out width above zero
    // and part of it lies on screen. Titles left in the toolbar but hidden are therefore not
    // collected.
    if (view instanceof TextView && view.isShown() && view.getWidth() > 0 && view.getGlobalVisibleRect(new Rect())) {
      shown.add(((TextView) view).getText().toString());
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectShownTexts(((ViewGroup) view).getChildAt(i), shown);
    }
  }

  private View row(int position) {
    // findViewHolderForAdapterPosition gives a holder only for a row that is laid out, so the
    // position must already be bound.
    return ((RecyclerView) activity.findViewById(R.id.rvNav)).findViewHolderForAdapterPosition(position).itemView;
  }

  @Test
  public void drawerRowsAndHomeTilesOpenTheirScreensUnderTheirTitle() {
    open();
    assertEquals("Dana Demo", ((TextView) activity.findViewById(R.id.userNameTv)).getText().toString());
    assertScreen(HomeFragment.class, "Dashboard");
    // Each entry holds the tile id, the expected fragment class and one or more toolbar texts; the
    // settings tile also expects its Save action.
    Object[][] tiles = {{R.id.llSearch, SearchSdsFragment.class, "Search for SDSs"},
        {R.id.llFav, MyFavoriteSdsFragment.class, "My Favorite SDS"}, {R.id.llAbout, AboutFragment.class, "About"},
        {R.id.llSettings, SettingsFragment.class, "Settings", "Save"}};
    for (Object[] tile : tiles) {
      click(activity.findViewById((Integer) tile[0]));
      // copyOfRange with String[].class turns the remaining Object entries into the String
      // varargs, for example just "About".
      assertScreen((Class<?>) tile[1], Arrays.copyOfRange(tile, 2, tile.length, String[].class));
      // Popping the back stack must return to the home screen before the next tile is tried.
      activity.getSupportFragmentManager().popBackStackImmediate();
      shadowOf(Looper.getMainLooper()).idle();
      assertScreen(HomeFragment.class, "Dashboard");
    }
    View offlineTile = activity.findViewById(R.id.llOffline);
    assertEquals(View.VISIBLE, offlineTile.getVisibility());
    click(offlineTile);
    // The offline tile starts a separate activity instead of swapping the fragment.
    assertEquals(OfflineSdsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

    // Screens are listed in adapter order, so position 3 is the offline entry that the next test
    // collapses.
    Class<?>[] screens = {HomeFragment.class, SearchSdsFragment.class, MyFavoriteSdsFragment.class,
        OfflineSdsFragment.class, AboutFragment.class, SettingsFragment.class};
    // Rows are clicked from last to first. Each must have a height and, once clicked, show its own
    // title in the toolbar.
    for (int i = screens.length - 1; i >= 0; i--) {
      assertTrue(row(i).getHeight() > 0);
      String label = ((TextView) row(i).findViewById(R.id.tvTitle)).getText().toString();
      click(row(i).findViewById(R.id.llMain));
      assertScreen(screens[i], label);
    }
  }

  @Test
  public void offlineEntriesHiddenWithoutClientSystems() {
    // With the client data key removed, the offline tile is gone and its drawer row collapses to
    // zero height. The following row keeps a height.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("clientData").commit();
    open();
    assertEquals(View.GONE, activity.findViewById(R.id.llOffline).getVisibility());
    assertEquals(0, row(3).getHeight());
    assertTrue(row(4).getHeight() > 0);
  }

  @Test
  public void backAsksBeforeExiting() {
    open();
    activity.onBackPressed();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Are you sure you want to exit the app?", shadowOf(dialog).getMessage().toString());
    // The negative button leaves the activity running. A second back press followed by the
    // positive button finishes it.
    click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
    assertFalse(activity.isFinishing());
    activity.onBackPressed();
    click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    assertTrue(activity.isFinishing());
  }
}
