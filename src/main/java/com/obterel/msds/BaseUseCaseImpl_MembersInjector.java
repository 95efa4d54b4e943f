package com.obterel.msds;

import com.google.gson.Gson;
import com.obterel.msds.common.CommonUtils;
import com.obterel.msds.common.SharedPref;
import com.obterel.msds.rest.SBAppInterface;

import dagger.MembersInjector;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    comments = "https://google.github.io/dagger",
    value = "dagger.internal.codegen.ComponentProcessor"
)
public final class BaseUseCaseImpl_MembersInjector
    implements MembersInjector<BaseUseCaseImpl> {
  private final Provider<Gson> gsonProvider;

  private final Provider<CommonUtils> commonUtilsProvider;

  private final Provider<SBAppInterface> sbAppInterfaceProvider;

  private final Provider<SharedPref> sharePrefProvider;

  public BaseUseCaseImpl_MembersInjector(
      Provider<Gson> gsonProvider,
      Provider<CommonUtils> commonUtilsProvider,
      Provider<SBAppInterface> sbAppInterfaceProvider,
      Provider<SharedPref> sharePrefProvider) {
    this.gsonProvider = gsonProvider;
    this.commonUtilsProvider = commonUtilsProvider;
    this.sbAppInterfaceProvider = sbAppInterfaceProvider;
    this.sharePrefProvider = sharePrefProvider;
  }

  public static MembersInjector<BaseUseCaseImpl> create(
      Provider<Gson> gsonProvider,
      Provider<CommonUtils> commonUtilsProvider,
      Provider<SBAppInterface> sbAppInterfaceProvider,
      Provider<SharedPref> sharePrefProvider) {
    return new BaseUseCaseImpl_MembersInjector(
        gsonProvider, commonUtilsProvider, sbAppInterfaceProvider, sharePrefProvider);
  }

  @Override
  public void injectMembers(BaseUseCaseImpl instance) {
    injectGson(instance, gsonProvider.get());
    injectCommonUtils(instance, commonUtilsProvider.get());
    injectSbAppInterface(instance, sbAppInterfaceProvider.get());
    injectSharePref(instance, sharePrefProvider.get());
  }

  public static void injectGson(BaseUseCaseImpl instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectCommonUtils(
      BaseUseCaseImpl instance, CommonUtils commonUtils) {
    instance.commonUtils = commonUtils;
  }

  public static void injectSbAppInterface(
      BaseUseCaseImpl instance, SBAppInterface sbAppInterface) {
    instance.sbAppInterface = sbAppInterface;
  }

  public static void injectSharePref(
      BaseUseCaseImpl instance, SharedPref sharePref) {
    instance.sharePref = sharePref;
  }
}
