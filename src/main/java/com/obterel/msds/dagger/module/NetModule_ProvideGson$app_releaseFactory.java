package com.obterel.msds.dagger.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.annotation.processing.Generated;

@Generated("dagger.internal.codegen.ComponentProcessor")
public final class NetModule_ProvideGson$app_releaseFactory implements Factory<Gson> {
  private final NetModule module;

  public NetModule_ProvideGson$app_releaseFactory(NetModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return Preconditions.checkNotNull(
        module.provideGson$app_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetModule_ProvideGson$app_releaseFactory create(NetModule module) {
    return new NetModule_ProvideGson$app_releaseFactory(module);
  }

  /** Proxies {@link NetModule#provideGson$app_release()}. */
  public static Gson proxyProvideGson$app_release(NetModule instance) {
    return Preconditions.checkNotNull(
        instance.provideGson$app_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
