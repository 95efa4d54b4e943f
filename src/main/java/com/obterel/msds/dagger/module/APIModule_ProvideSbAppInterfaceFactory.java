package com.obterel.msds.dagger.module;

import com.obterel.msds.rest.SBAppInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

import retrofit2.Retrofit;

@Generated("dagger.internal.codegen.ComponentProcessor")
public final class APIModule_ProvideSbAppInterfaceFactory
    implements Factory<SBAppInterface> {
  private final APIModule module;

  private final Provider<Retrofit> retrofitProvider;

  public APIModule_ProvideSbAppInterfaceFactory(
      APIModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SBAppInterface get() {
    return Preconditions.checkNotNull(
        module.provideSbAppInterface(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static APIModule_ProvideSbAppInterfaceFactory create(
      APIModule module, Provider<Retrofit> retrofitProvider) {
    return new APIModule_ProvideSbAppInterfaceFactory(module, retrofitProvider);
  }

  /** Proxies {@link APIModule#provideSbAppInterface(Retrofit)}. */
  public static SBAppInterface proxyProvideSbAppInterface(
      APIModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideSbAppInterface(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
