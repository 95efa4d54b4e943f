package com.obterel.msds;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** The account job tests read the dialogs the screens show as a person would: text shown, button pressed. */
public final class AccountDialogs {
  private AccountDialogs() {}

  /** The text of the SweetAlertDialog on screen (the latest dialog, which must be showing). */
  public static String shown() {
    Dialog d = ShadowDialog.getLatestDialog();
    assertTrue(d.isShowing());
    return ((TextView) d.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString();
  }

  /** Presses the confirm button of the SweetAlertDialog on screen. */
  public static void confirm() {
    ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
  }

  /** The intent a chooser (Intent.createChooser) offers. */
  public static Intent chosen(Intent chooser) {
    return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
  }
}
