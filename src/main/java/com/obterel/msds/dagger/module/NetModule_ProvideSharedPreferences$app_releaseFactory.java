package com.obterel.msds.dagger.module;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated("dagger.internal.codegen.ComponentProcessor")
public final class NetModule_ProvideSharedPreferences$app_releaseFactory
    implements Factory<SharedPreferences> {
  private final NetModule module;

  private final Provider<Application> applicationProvider;

  public NetModule_ProvideSharedPreferences$app_releaseFactory(
      NetModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SharedPreferences get() {
    return Preconditions.checkNotNull(
        module.provideSharedPreferences$app_release(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetModule_ProvideSharedPreferences$app_releaseFactory create(
      NetModule module, Provider<Application> applicationProvider) {
    return new NetModule_ProvideSharedPreferences$app_releaseFactory(
        module, applicationProvider);
  }

  /** Proxies {@link NetModule#provideSharedPreferences$app_release(Application)}. */
  public static SharedPreferences proxyProvideSharedPreferences$app_release(
      NetModule instance, Application application) {
    return Preconditions.checkNotNull(
        instance.provideSharedPreferences$app_release(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
