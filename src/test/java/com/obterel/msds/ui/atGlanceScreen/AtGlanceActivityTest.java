/*
 * Robolectric tests of the at-a-glance SDS screen, run against a freshly seeded local server after
 * a demo sign-in. Each test opens the activity for one product id and waits until its ViewPager
 * has an adapter. It then selects tabs and reads the views of the matching fragment. Pictograms
 * are compared by drawing the expected drawable and the shown one into bitmaps and matching their
 * centre pixels. The tests cover one tab per SDS section, a fallback emergency number, a hidden
 * PPE image, omitted tabs, and the generic error on a failed request.
 */
package com.obterel.msds.ui.atGlanceScreen;

import static com.obterel.msds.Session.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obterel.msds.R;
import com.obterel.msds.Session;
import com.obterel.msds.TestSupport;
import com.obterel.msds.ui.atGlanceScreen.fragments.DOTFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AtGlanceActivityTest {
  private AtGlanceActivity activity;

  @Before
  public void signIn() throws Exception {
    TestSupport.freshServer();
    // Stores the demo user's sign-in in the default preferences before any activity is built.
    Session.signIn("demo@example.com", "demo1234");
  }

  private void open(String id, String name) throws InterruptedException {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtGlanceActivity.class)
        .putExtra("productId", id).putExtra("productName", name);
    activity = Robolectric.buildActivity(AtGlanceActivity.class, intent).setup().get();
    // The tests treat a set adapter as the sign that the SDS reply has been turned into tabs.
    TestSupport.until(() -> ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter() != null);
  }

  /** Shows the tab and returns its page. */
  private View page(int position) {
    ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(position, false);
    shadowOf(Looper.getMainLooper()).idle();
    // Assumes the activity's fragment list has the same order as the tabs. Selecting without
    // smooth scroll and then idling makes the page's view exist.
    return activity.getFragmentList().get(position).getView();
  }

  private static String text(View page, int id) {
    return ((TextView) page.findViewById(id)).getText().toString();
  }

  /** The centre colour of a drawable: the pictogram placeholders are solid shapes of distinct colours. */
  private static int centre(Drawable d) {
    // A 48 x 48 bitmap with its centre at (24, 24). The drawable is stretched over the whole
    // bitmap, so its centre lands there.
    Bitmap b = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
    d.setBounds(0, 0, 48, 48);
    d.draw(new Canvas(b));
    return b.getPixel(24, 24);
  }

  private void assertPicture(int drawable, ImageView image) throws InterruptedException {
    // Waits until a drawable is set, in case the image is filled in after layout.
    TestSupport.until(() -> image.getDrawable() != null);
    // Compared as hex strings so a mismatch shows both ARGB colours readably.
    assertEquals(Integer.toHexString(centre(activity.getDrawable(drawable))), Integer.toHexString(centre(image.getDrawable())));
  }

  private void assertPictures(View page, int... drawables) throws InterruptedException {
    RecyclerView images = page.findViewById(R.id.rvImage);
    // The count must match exactly. Each position must also be laid out, or
    // findViewHolderForAdapterPosition returns null.
    assertEquals(drawables.length, images.getAdapter().getItemCount());
    for (int i = 0; i < drawables.length; i++) {
      assertPicture(drawables[i], images.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ivImage));
    }
  }

  @Test
  public void aTabForEachSectionShowsItsValuesAndPictograms() throws Exception {
    open("100202", "Isopropyl Alcohol 70%");
    assertEquals("Isopropyl Alcohol 70%", text(activity.findViewById(R.id.toolbar), R.id.tvTitle));
    // Seven tabs in the order the page() calls below use: info, GHS, HMIS, NFPA, DOT, ingredients
    // and physical.
    assertEquals(7, ((TabLayout) activity.findViewById(R.id.dotLayout)).getTabCount());

    View info = page(0);
    assertEquals("Isopropyl Alcohol 70%", text(info, R.id.tvProduct));
    assertEquals("BL-IPA-70", text(info, R.id.tvCode));
    assertEquals("Bluegate Laboratories", text(info, R.id.tvManufacturer));
    assertEquals("2022-11-30", text(info, R.id.tvRevision));
    assertEquals("IPA; Rubbing alcohol; 2-Propanol solution", text(info, R.id.tvSynonyms));
    click(info.findViewById(R.id.tvPhone));
    Intent dial = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    // Tapping the phone number starts a dial intent with the number as a tel: URI.
    assertEquals("tel:800-555-0102", dial.getDataString());

    View ghs = page(1);
    assertEquals("Danger", text(ghs, R.id.tvSignal));
    assertPictures(ghs, R.drawable.ghs_flame, R.drawable.ghs_exclamation);
    RecyclerView statements = ghs.findViewById(R.id.rvStatement);
    // This product has five statements. Each row shows the code, a spaced colon, then the text.
    assertEquals(5, statements.getAdapter().getItemCount());
    assertEquals("H225 : Highly flammable liquid and vapour.",
        text(statements.findViewHolderForAdapterPosition(0).itemView, R.id.tvValue));

    View hmis = page(2);
    // Four values joined by single spaces. Here they are health 2, flame 3, reactivity 0 and PPE
    // letter B.
    assertEquals("2 3 0 B", text(hmis, R.id.tvHealth) + " " + text(hmis, R.id.tvFlame) + " " + text(hmis, R.id.tvReact)
        + " " + text(hmis, R.id.tvPpe));
    // The picture for PPE letter B is the hmis_ppeb drawable.
    assertPicture(R.drawable.hmis_ppeb, hmis.findViewById(R.id.ivImage));

    View nfpa = page(3);
    // The trailing space appears because the hazard code text is empty for this product.
    assertEquals("1 3 0 ", text(nfpa, R.id.tvHealth) + " " + text(nfpa, R.id.tvFire) + " " + text(nfpa, R.id.tvReact)
        + " " + text(nfpa, R.id.tvHazardCode));

    View dot = page(4);
    assertEquals("UN1219 3 II", text(dot, R.id.tvId) + " " + text(dot, R.id.tvClass) + " " + text(dot, R.id.tvGroup));
    assertPictures(dot, R.drawable.dot_flammableliquid3);

    LinearLayout ingredients = page(5).findViewById(R.id.llContent);
    // Three rows, the first being the column header row.
    assertEquals(3, ingredients.getChildCount());
    String[][] rows = {{"CAS No.", "Name", "%"}, {"67-63-0", "Isopropyl alcohol", "70"}, {"7732-18-5", "Water", "30"}};
    for (int r = 0; r < rows.length; r++) {
      View row = ingredients.getChildAt(r);
      assertEquals(String.join("|", rows[r]), text(row, R.id.tvNumber) + "|" + text(row, R.id.tvName) + "|" + text(row, R.id.tvPercent));
    }

    View physical = page(6);
    assertEquals("0.87", text(physical, R.id.tvGravity));
    // This product has no pH, so its row is hidden.
    assertEquals(View.GONE, physical.findViewById(R.id.llPh).getVisibility());
    // The value is shown with a degree sign and a space before C.
    assertEquals("21\u00b0 C", text(physical, R.id.tvPoint));
    assertEquals("Closed cup", text(physical, R.id.tvMethod));
  }

  @Test
  public void secondEmergencyNumberStandsInAndAPpePictogramWithoutPictureIsHidden() throws Exception {
    open("100207", "Glass Cleaner Concentrate");
    // For this product the second emergency number (800-555-0106) is the one shown.
    assertEquals("800-555-0106", text(page(0), R.id.tvPhone));
    View hmis = page(2);
    // PPE letter X has no picture, so the image view is GONE instead of showing an empty image.
    assertEquals("X", text(hmis, R.id.tvPpe));
    assertEquals(View.GONE, hmis.findViewById(R.id.ivImage).getVisibility());
  }

  @Test
  public void sectionsTheSdsLacksGetNoTab() throws Exception {
    open("100207", "Glass Cleaner Concentrate");
    // Six tabs: the seven of the first test without DOT.
    assertEquals(6, ((TabLayout) activity.findViewById(R.id.dotLayout)).getTabCount());
    for (Fragment tab : activity.getFragmentList()) {
      assertFalse(tab instanceof DOTFragment);
    }
  }

  @Test
  public void serverErrorShowsTheGenericError() throws Exception {
    // The server is told to answer with status 500 before the activity is built, so the activity's
    // first request already fails.
    TestSupport.server().failWith(500);
    activity = Robolectric.buildActivity(AtGlanceActivity.class, new Intent(RuntimeEnvironment.getApplication(), AtGlanceActivity.class)
        .putExtra("productId", "100201").putExtra("productName", "Acetone")).setup().get();
    TestSupport.until(() -> ShadowDialog.getLatestDialog() instanceof cn.pedant.SweetAlert.SweetAlertDialog);
    // Expects the app's generic something_went_wrong text in the alert.
    assertEquals(activity.getString(R.string.something_went_wrong), Session.alertText());
  }
}
