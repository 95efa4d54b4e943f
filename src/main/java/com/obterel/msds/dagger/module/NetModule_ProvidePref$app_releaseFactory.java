package com.obterel.msds.dagger.module;

import android.app.Application;

import com.obterel.msds.common.SharedPref;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated("dagger.internal.codegen.ComponentProcessor")
public final class NetModule_ProvidePref$app_releaseFactory
    implements Factory<SharedPref> {
  private final NetModule module;

  private final Provider<Application> applicationProvider;

  public NetModule_ProvidePref$app_releaseFactory(
      NetModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SharedPref get() {
    return Preconditions.checkNotNull(
        module.providePref$app_release(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetModule_ProvidePref$app_releaseFactory create(
      NetModule module, Provider<Application> applicationProvider) {
    return new NetModule_ProvidePref$app_releaseFactory(module, applicationProvider);
  }

  /** Proxies {@link NetModule#providePref$app_release(Application)}. */
  public static SharedPref proxyProvidePref$app_release(
      NetModule instance, Application application) {
    return Preconditions.checkNotNull(
        instance.providePref$app_release(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
