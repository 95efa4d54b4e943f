/*
 * Drives the camera screen for one UPC, starting with the photo slots emptied. Each capture feeds
 * bytes to the camera view and taps the capture button. The tests then check the counter label,
 * the bytes written to each numbered slot file and the hand-off to the notes screen. Flash
 * toggling is checked through both the camera's flash mode and the icon's source drawable. The
 * hand-off is delayed, so the shared check first asserts that nothing has started, then advances
 * the main looper before it expects the notes intent.
 */
package com.obterel.msds.ui.barcodeScanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.obterel.msds.R;
import com.obterel.msds.common.Const;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Flash;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: photograph the product for a UPC the server lacks, then move on to the notes. */
@RunWith(RobolectricTestRunner.class)
public class ClickImagesActivityTest {
  private ClickImagesActivity screen;
  private CameraView camera;

  @Before
  public void openCamera() {
    // Leftover slots from another test would change which slot the first capture fills, so they
    // are emptied before the screen is built.
    NotesActivityTest.clearPhotos();
    // The UPC travels under this extra key, and assertMovedOnToNotes expects the same value to be
    // passed on.
    Intent intent = new Intent().putExtra("qrScanValue", "777000111222");
    screen = Robolectric.buildActivity(ClickImagesActivity.class, intent).setup().get();
    camera = screen.findViewById(R.id.camera);
  }

  /**
   * Sets the bytes the camera view returns for the next capture and taps capture. It then advances
   * the main looper 300 ms so the posted save and counter update have run before the caller
   * asserts.
   */
  private void shoot(byte[] picture) {
    camera.setPicture(picture);
    screen.findViewById(R.id.capture_image_button).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
  }

  private String text(int id) {
    return ((TextView) screen.findViewById(id)).getText().toString();
  }

  /**
   * No activity has started right after the last action. Only after another 1500 ms of looper time
   * is the notes screen started, carrying the same UPC, with this screen finishing.
   */
  private void assertMovedOnToNotes() {
    assertNull(shadowOf(screen).getNextStartedActivity());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    Intent next = shadowOf(screen).getNextStartedActivity();
    assertEquals(NotesActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("777000111222", next.getStringExtra("qrScanValue"));
    assertTrue(screen.isFinishing());
  }

  @Test
  public void picturesAreSavedAndCountedFlashTogglesAndNoMorePhotosMovesOn() throws Exception {
    // Flash starts off: the first tap turns it on and swaps the icon, and the second tap turns it
    // back off.
    screen.findViewById(R.id.flash_icon).performClick();
    assertEquals(Flash.ON, camera.getFlash());
    assertEquals(R.drawable.ic_flash_on,
        shadowOf(((ImageView) screen.findViewById(R.id.flash_icon)).getDrawable()).getCreatedFromResId());
    screen.findViewById(R.id.flash_icon).performClick();
    assertEquals(Flash.OFF, camera.getFlash());

    shoot(new byte[] {1, 2, 3});
    assertEquals("1/10", text(R.id.number_images_clicked));
    // From the first photo on, the right-hand option offers to stop early.
    assertEquals("No more photos", text(R.id.right_option));
    shoot(new byte[] {4, 5});
    assertEquals("2/10", text(R.id.number_images_clicked));
    assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(Const.Companion.getImage1()).toPath()));
    assertArrayEquals(new byte[] {4, 5}, Files.readAllBytes(new File(Const.Companion.getImage2()).toPath()));
    // Slots past the last capture keep the empty string that clearPhotos set.
    assertEquals("", Const.Companion.getImage3());

    screen.findViewById(R.id.right_option).performClick();
    assertMovedOnToNotes();
  }

  @Test
  public void tenthPictureMovesOnToNotes() throws Exception {
    // Ten captures reach the 10/10 limit. No stop tap follows, so the move to notes comes from the
    // tenth capture alone.
    for (int i = 1; i <= 10; i++) {
      shoot(new byte[] {(byte) i});
    }
    assertEquals("10/10", text(R.id.number_images_clicked));
    assertArrayEquals(new byte[] {10}, Files.readAllBytes(new File(Const.Companion.getImage10()).toPath()));
    assertMovedOnToNotes();
  }
}
