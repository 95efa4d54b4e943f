/*
 * Base fragment that gives its subclasses a set of helpers in public fields: the JSON mapper,
 * common utilities, preference store, validation, REST interface and Retrofit instance. In
 * onAttach it runs the application's NetComponent inject on this fragment before calling the
 * superclass. The getters return the current field values.
 */
package com.obterel.msds;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.obterel.msds.common.CommonUtils;
import com.obterel.msds.common.SharedPref;
import com.obterel.msds.common.Validation;
import com.obterel.msds.rest.SBAppInterface;

import retrofit2.Retrofit;

public class AbstractFragment extends Fragment {
  public SBAppInterface sbAppInterface;
  public Gson gson;
  public CommonUtils commonUtils;
  public SharedPref sharedPref;
  public Validation validation;
  public Retrofit retrofit;

  /**
   * The application context must be an SBApp, or the cast throws ClassCastException during attach.
   */
  @Override
  public void onAttach(@NonNull Context context) {
    // Injected before onCreate and onCreateView.
    ((SBApp) context.getApplicationContext()).getNetComponent().inject(this);
    super.onAttach(context);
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
}
