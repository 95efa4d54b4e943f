package com.obterel.msds.dagger.module;

import android.app.Application;

import com.obterel.msds.common.Validation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated("dagger.internal.codegen.ComponentProcessor")
public final class NetModule_ProvideValidation$app_releaseFactory
    implements Factory<Validation> {
  private final NetModule module;

  private final Provider<Application> applicationProvider;

  public NetModule_ProvideValidation$app_releaseFactory(
      NetModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Validation get() {
    return Preconditions.checkNotNull(
        module.provideValidation$app_release(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetModule_ProvideValidation$app_releaseFactory create(
      NetModule module, Provider<Application> applicationProvider) {
    return new NetModule_ProvideValidation$app_releaseFactory(module, applicationProvider);
  }

  /** Proxies {@link NetModule#provideValidation$app_release(Application)}. */
  public static Validation proxyProvideValidation$app_release(
      NetModule instance, Application application) {
    return Preconditions.checkNotNull(
        instance.provideValidation$app_release(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
