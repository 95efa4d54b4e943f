package com.obterel.msds.dagger.module;

import android.app.Application;

import com.obterel.msds.common.CommonUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated("dagger.internal.codegen.ComponentProcessor")
public final class NetModule_ProvideCommonUtils$app_releaseFactory
    implements Factory<CommonUtils> {
  private final NetModule module;

  private final Provider<Application> applicationProvider;

  public NetModule_ProvideCommonUtils$app_releaseFactory(
      NetModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public CommonUtils get() {
    return Preconditions.checkNotNull(
        module.provideCommonUtils$app_release(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetModule_ProvideCommonUtils$app_releaseFactory create(
      NetModule module, Provider<Application> applicationProvider) {
    return new NetModule_ProvideCommonUtils$app_releaseFactory(module, applicationProvider);
  }

  /** Proxies {@link NetModule#provideCommonUtils$app_release(Application)}. */
  public static CommonUtils proxyProvideCommonUtils$app_release(
      NetModule instance, Application application) {
    return Preconditions.checkNotNull(
        instance.provideCommonUtils$app_release(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
