/*
 * Base activity that keeps the same shared helpers in public fields and offers getContext,
 * showLoader, hideLoader and showError with the signatures BaseView declares. Injection through
 * the application's NetComponent happens in onCreate before the superclass call. One loader dialog
 * is created lazily and reused. showError opens a warning SweetAlertDialog for any message except
 * the sign-in success text.
 */
package com.obterel.msds;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.obterel.msds.common.CommonUtils;
import com.obterel.msds.common.SharedPref;
import com.obterel.msds.common.Validation;
import com.obterel.msds.rest.SBAppInterface;

import cn.pedant.SweetAlert.SweetAlertDialog;
import retrofit2.Retrofit;

public class BaseActivity extends AppCompatActivity {
  public SBAppInterface sbAppInterface;
  public Gson gson;
  public CommonUtils commonUtils;
  public SharedPref sharedPref;
  public Validation validation;
  public Retrofit retrofit;

  /**
   * Stays null until the first showLoader, then the same dialog is reused for the activity's life.
   */
  private Dialog loader;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injected before any subclass code runs.
    ((SBApp) getApplication()).getNetComponent().inject(this);
    super.onCreate(savedInstanceState);
  }

  public Gson getGson() {
    return gson;
  }

  public CommonUtils getCommonUtils() {
    return commonUtils;
  }

  public SharedPref getSharedPref() {
    return sharedPref;
  }

  public Validation getValidation() {
    return validation;
  }

  /**
   * Returns the activity itself, so callers get an Activity context and not the application one.
   */
  public Context getContext() {
    return this;
  }

  public void showLoader() {
    if (loader == null) {
      loader = commonUtils.createCustomLoader(this, false);
    }
    loader.show();
  }

  public void hideLoader() {
    // Calling this before any showLoader does nothing. Dismissing only a showing dialog means
    // repeated calls are harmless.
    if (loader != null && loader.isShowing()) {
      loader.dismiss();
    }
  }

  public void showError(String msg) {
    // "Success" is the sign-in repositories' success signal (NavDrawerActivity's MDM sign-in), no error
    if ("Success".equals(msg)) {
      return;
    }
    // Each call builds a new dialog, so two errors in a row put up two stacked alerts.
    SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
    dialog.setContentText(msg);
    dialog.setContentTextSize(18);
    dialog.setConfirmText("OK");
    dialog.show();
  }
}
