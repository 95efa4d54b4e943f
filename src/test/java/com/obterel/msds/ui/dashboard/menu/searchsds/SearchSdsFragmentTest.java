/*
 * Drives the dashboard's search screen against a fresh test server, with the user signed in and
 * only one system chosen for searching. search() types into the search box and taps the search
 * control. The tests check that results come only from the chosen system and open the product
 * screen. They also check that an empty result shows a dialog and clears the box, and that with no
 * network a warning is shown instead.
 */
package com.obterel.msds.ui.dashboard.menu.searchsds;

import static com.obterel.msds.Session.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obterel.msds.R;
import com.obterel.msds.Session;
import com.obterel.msds.TestSupport;
import com.obterel.msds.ui.dashboard.NavDrawerActivity;
import com.obterel.msds.ui.sdsProductScreen.SdsProductActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchSdsFragmentTest {
  private NavDrawerActivity activity;
  private View screen;

  @Before
  public void openSearch() throws Exception {
    // A fresh server per test keeps the seeded products and systems known.
    TestSupport.freshServer();
    Session.signIn("demo@example.com", "demo1234");
    // the user has chosen only system 1002 (Warehouse) for searching
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("systemIds", "1002").commit();
    activity = Robolectric.buildActivity(NavDrawerActivity.class).setup().get();
    click(activity.findViewById(R.id.llSearch));
    screen = activity.getSupportFragmentManager().findFragmentById(R.id.container_new).getView();
  }

  private void search(String text) {
    ((EditText) screen.findViewById(R.id.etSearch)).setText(text);
    // Here llSearch is looked up inside the fragment's view, so it is the search button, not the
    // drawer entry with the same id clicked in setup.
    click(screen.findViewById(R.id.llSearch));
  }

  @Test
  public void resultsComeFromTheSelectedSystemsAndOpenTheProduct() throws Exception {
    search("sodium");
    RecyclerView results = screen.findViewById(R.id.rvSearch);
    // Waits for the list to show and lay out at least one row, since results load asynchronously.
    TestSupport.until(() -> results.getVisibility() == View.VISIBLE && results.getChildCount() > 0);
    // Sodium Hydroxide Solution 50% is only in Main Plant (1001), which is not selected
    assertEquals(1, results.getAdapter().getItemCount());
    View row = results.findViewHolderForAdapterPosition(0).itemView;
    assertEquals("Sodium Hypochlorite Bleach 6%", ((TextView) row.findViewById(R.id.tvProduct)).getText().toString());
    assertEquals("Clearline Products", ((TextView) row.findViewById(R.id.tvManufacturer)).getText().toString());
    click(row.findViewById(R.id.llMain));
    Intent product = shadowOf(activity).getNextStartedActivity();
    assertEquals(SdsProductActivity.class.getName(), product.getComponent().getClassName());
    // The product screen receives the record id in fId and the product name in fPro.
    assertEquals("100206", product.getStringExtra("fId"));
    assertEquals("Sodium Hypochlorite Bleach 6%", product.getStringExtra("fPro"));
  }

  @Test
  public void noResultsShowTheDialogAndNoNetworkTheWarning() throws Exception {
    search("zinc chromate");
    // The no-results dialog is recognised by its OK button; its title echoes the query.
    TestSupport.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvOk) != null);
    Dialog noResults = ShadowDialog.getLatestDialog();
    assertEquals("zinc chromate", ((TextView) noResults.findViewById(R.id.tvTitle)).getText().toString());
    assertEquals("No safety data sheets match your search.", ((TextView) noResults.findViewById(R.id.tvMessage)).getText().toString());
    click(noResults.findViewById(R.id.tvOk));
    assertFalse(noResults.isShowing());
    // Dismissing it empties the search box so the next query starts clean.
    assertEquals("", ((EditText) screen.findViewById(R.id.etSearch)).getText().toString());

    // With no active network the app's connectivity check fails, so the next search raises the
    // alert instead of querying.
    shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    search("acetone");
    assertEquals("Please check your internet connection.", Session.alertText());
  }
}
