package com.obterel.msds.dagger.module;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

import okhttp3.Cache;

@Generated("dagger.internal.codegen.ComponentProcessor")
public final class NetModule_ProvideOkHttpCache$app_releaseFactory
    implements Factory<Cache> {
  private final NetModule module;

  private final Provider<Application> applicationProvider;

  public NetModule_ProvideOkHttpCache$app_releaseFactory(
      NetModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Cache get() {
    return Preconditions.checkNotNull(
        module.provideOkHttpCache$app_release(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetModule_ProvideOkHttpCache$app_releaseFactory create(
      NetModule module, Provider<Application> applicationProvider) {
    return new NetModule_ProvideOkHttpCache$app_releaseFactory(module, applicationProvider);
  }

  /** Proxies {@link NetModule#provideOkHttpCache$app_release(Application)}. */
  public static Cache proxyProvideOkHttpCache$app_release(
      NetModule instance, Application application) {
    return Preconditions.checkNotNull(
        instance.provideOkHttpCache$app_release(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
