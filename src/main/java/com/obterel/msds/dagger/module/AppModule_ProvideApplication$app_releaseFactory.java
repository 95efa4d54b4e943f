package com.obterel.msds.dagger.module;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.annotation.processing.Generated;

@Generated("dagger.internal.codegen.ComponentProcessor")
public final class AppModule_ProvideApplication$app_releaseFactory
    implements Factory<Application> {
  private final AppModule module;

  public AppModule_ProvideApplication$app_releaseFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return Preconditions.checkNotNull(
        module.provideApplication$app_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideApplication$app_releaseFactory create(AppModule module) {
    return new AppModule_ProvideApplication$app_releaseFactory(module);
  }

  /** Proxies {@link AppModule#provideApplication$app_release()}. */
  public static Application proxyProvideApplication$app_release(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.provideApplication$app_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
