/*
 * Base for use cases built from a BaseView. It keeps the view's context for getContext and runs
 * the application NetComponent's inject on itself in the constructor. Because this is the
 * superclass constructor, that happens before any subclass constructor body runs.
 */
package com.obterel.msds;

import android.content.Context;

import com.google.gson.Gson;
import com.obterel.msds.common.CommonUtils;
import com.obterel.msds.common.SharedPref;
import com.obterel.msds.rest.SBAppInterface;

public class BaseUseCaseImpl {
  public Gson gson;
  public CommonUtils commonUtils;
  public SBAppInterface sbAppInterface;
  public SharedPref sharePref;

  private final Context context;

  public BaseUseCaseImpl(BaseView view) {
    context = view.getContext();
    ((SBApp) context.getApplicationContext()).getNetComponent().inject(this);
  }

  public Context getContext() {
    return context;
  }
}
