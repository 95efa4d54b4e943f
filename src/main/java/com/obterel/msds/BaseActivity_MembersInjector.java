package com.obterel.msds;

import com.google.gson.Gson;
import com.obterel.msds.common.CommonUtils;
import com.obterel.msds.common.SharedPref;
import com.obterel.msds.common.Validation;
import com.obterel.msds.rest.SBAppInterface;

import dagger.MembersInjector;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

import retrofit2.Retrofit;

@Generated(
    comments = "https://google.github.io/dagger",
    value = "dagger.internal.codegen.ComponentProcessor"
)
public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<SBAppInterface> sbAppInterfaceProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CommonUtils> commonUtilsProvider;

  private final Provider<SharedPref> sharedPrefProvider;

  private final Provider<Validation> validationProvider;

  private final Provider<Retrofit> retrofitProvider;

  public BaseActivity_MembersInjector(
      Provider<SBAppInterface> sbAppInterfaceProvider,
      Provider<Gson> gsonProvider,
      Provider<CommonUtils> commonUtilsProvider,
      Provider<SharedPref> sharedPrefProvider,
      Provider<Validation> validationProvider,
      Provider<Retrofit> retrofitProvider) {
    this.sbAppInterfaceProvider = sbAppInterfaceProvider;
    this.gsonProvider = gsonProvider;
    this.commonUtilsProvider = commonUtilsProvider;
    this.sharedPrefProvider = sharedPrefProvider;
    this.validationProvider = validationProvider;
    this.retrofitProvider = retrofitProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<SBAppInterface> sbAppInterfaceProvider,
      Provider<Gson> gsonProvider,
      Provider<CommonUtils> commonUtilsProvider,
      Provider<SharedPref> sharedPrefProvider,
      Provider<Validation> validationProvider,
      Provider<Retrofit> retrofitProvider) {
    return new BaseActivity_MembersInjector(
        sbAppInterfaceProvider,
        gsonProvider,
        commonUtilsProvider,
        sharedPrefProvider,
        validationProvider,
        retrofitProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    injectSbAppInterface(instance, sbAppInterfaceProvider.get());
    injectGson(instance, gsonProvider.get());
    injectCommonUtils(instance, commonUtilsProvider.get());
    injectSharedPref(instance, sharedPrefProvider.get());
    injectValidation(instance, validationProvider.get());
    injectRetrofit(instance, retrofitProvider.get());
  }

  public static void injectSbAppInterface(
      BaseActivity instance, SBAppInterface sbAppInterface) {
    instance.sbAppInterface = sbAppInterface;
  }

  public static void injectGson(BaseActivity instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectCommonUtils(
      BaseActivity instance, CommonUtils commonUtils) {
    instance.commonUtils = commonUtils;
  }

  public static void injectSharedPref(
      BaseActivity instance, SharedPref sharedPref) {
    instance.sharedPref = sharedPref;
  }

  public static void injectValidation(
      BaseActivity instance, Validation validation) {
    instance.validation = validation;
  }

  public static void injectRetrofit(BaseActivity instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }
}
