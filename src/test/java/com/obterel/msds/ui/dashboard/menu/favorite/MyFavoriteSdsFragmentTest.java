/*
 * Opens the favorites screen from the drawer for a given account against a fresh server, then
 * waits until the loader dialog closes. One account gets two favorites in order, and tapping a
 * card starts the product screen with that favorite's id and product name. An account with no
 * favorites sees the empty placeholder instead of the list.
 */
package com.obterel.msds.ui.dashboard.menu.favorite;

import static com.obterel.msds.Session.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyFavoriteSdsFragmentTest {
  private NavDrawerActivity activity;

  @Before
  public void startServer() throws Exception {
    TestSupport.freshServer();
  }

  private View openFavorites(String email, String password) throws Exception {
    // The account signed in here decides which favorites the screen receives.
    Session.signIn(email, password);
    activity = Robolectric.buildActivity(NavDrawerActivity.class).setup().get();
    click(activity.findViewById(R.id.llFav));
    View screen = activity.getSupportFragmentManager().findFragmentById(R.id.container_new).getView();
    // the loader is up until the reply has arrived
    TestSupport.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    return screen;
  }

  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  @Test
  public void favoritesAreListedAndOpenTheProduct() throws Exception {
    RecyclerView list = openFavorites("demo@example.com", "demo1234").findViewById(R.id.rvFav);
    // Both rows are laid out, so view holders exist for positions 0 and 1.
    assertEquals(2, list.getChildCount());
    View second = list.findViewHolderForAdapterPosition(1).itemView;
    assertEquals("Acetone", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tvProduct));
    assertEquals("Sodium Hydroxide Solution 50%", text(second, R.id.tvProduct));
    assertEquals("Bluegate Laboratories", text(second, R.id.tvManufacture));
    // The tap goes to the card view inside the row, which starts the product activity.
    click(second.findViewById(R.id.cvFav));
    Intent product = shadowOf(activity).getNextStartedActivity();
    assertEquals(SdsProductActivity.class.getName(), product.getComponent().getClassName());
    assertEquals("100203", product.getStringExtra("fId"));
    assertEquals("Sodium Hydroxide Solution 50%", product.getStringExtra("fPro"));
  }

  @Test
  public void noFavoritesShowTheEmptyState() throws Exception {
    View screen = openFavorites("safety.lead@example.com", "lead5678");
    // In the empty state the placeholder is visible and the list is removed from layout.
    assertEquals(View.VISIBLE, screen.findViewById(R.id.llNoFav).getVisibility());
    assertEquals(View.GONE, screen.findViewById(R.id.rvFav).getVisibility());
  }
}
