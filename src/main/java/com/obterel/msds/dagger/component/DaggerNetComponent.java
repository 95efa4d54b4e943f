package com.obterel.msds.dagger.component;

import android.app.Application;

import com.google.gson.Gson;
import com.obterel.msds.AbstractFragment;
import com.obterel.msds.AbstractFragment_MembersInjector;
import com.obterel.msds.BaseActivity;
import com.obterel.msds.BaseActivity_MembersInjector;
import com.obterel.msds.BaseUseCaseImpl;
import com.obterel.msds.BaseUseCaseImpl_MembersInjector;
import com.obterel.msds.SBApp;
import com.obterel.msds.common.CommonUtils;
import com.obterel.msds.common.SharedPref;
import com.obterel.msds.common.Validation;
import com.obterel.msds.dagger.module.APIModule;
import com.obterel.msds.dagger.module.APIModule_ProvideSbAppInterfaceFactory;
import com.obterel.msds.dagger.module.AppModule;
import com.obterel.msds.dagger.module.AppModule_ProvideApplication$app_releaseFactory;
import com.obterel.msds.dagger.module.NetModule;
import com.obterel.msds.dagger.module.NetModule_ProvideCommonUtils$app_releaseFactory;
import com.obterel.msds.dagger.module.NetModule_ProvideGson$app_releaseFactory;
import com.obterel.msds.dagger.module.NetModule_ProvideOkHttpCache$app_releaseFactory;
import com.obterel.msds.dagger.module.NetModule_ProvideOkHttpClientFactory;
import com.obterel.msds.dagger.module.NetModule_ProvidePref$app_releaseFactory;
import com.obterel.msds.dagger.module.NetModule_ProvideRetrofitFactory;
import com.obterel.msds.dagger.module.NetModule_ProvideValidation$app_releaseFactory;
import com.obterel.msds.rest.SBAppInterface;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

@Generated("dagger.internal.codegen.ComponentProcessor")
public final class DaggerNetComponent implements NetComponent {
  private Provider<Gson> provideGson$app_releaseProvider;

  private Provider<Application> provideApplication$app_releaseProvider;

  private Provider<Cache> provideOkHttpCache$app_releaseProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<SBAppInterface> provideSbAppInterfaceProvider;

  private Provider<CommonUtils> provideCommonUtils$app_releaseProvider;

  private Provider<SharedPref> providePref$app_releaseProvider;

  private Provider<Validation> provideValidation$app_releaseProvider;

  private DaggerNetComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.provideGson$app_releaseProvider =
        DoubleCheck.provider(NetModule_ProvideGson$app_releaseFactory.create(builder.netModule));

    this.provideApplication$app_releaseProvider =
        DoubleCheck.provider(AppModule_ProvideApplication$app_releaseFactory.create(builder.appModule));

    this.provideOkHttpCache$app_releaseProvider =
        DoubleCheck.provider(NetModule_ProvideOkHttpCache$app_releaseFactory.create(
            builder.netModule, provideApplication$app_releaseProvider));

    this.provideOkHttpClientProvider =
        DoubleCheck.provider(NetModule_ProvideOkHttpClientFactory.create(
            builder.netModule, provideOkHttpCache$app_releaseProvider));

    this.provideRetrofitProvider =
        DoubleCheck.provider(NetModule_ProvideRetrofitFactory.create(
            builder.netModule, provideGson$app_releaseProvider, provideOkHttpClientProvider));

    this.provideSbAppInterfaceProvider =
        DoubleCheck.provider(APIModule_ProvideSbAppInterfaceFactory.create(builder.aPIModule, provideRetrofitProvider));

    this.provideCommonUtils$app_releaseProvider =
        DoubleCheck.provider(NetModule_ProvideCommonUtils$app_releaseFactory.create(
            builder.netModule, provideApplication$app_releaseProvider));

    this.providePref$app_releaseProvider =
        DoubleCheck.provider(NetModule_ProvidePref$app_releaseFactory.create(
            builder.netModule, provideApplication$app_releaseProvider));

    this.provideValidation$app_releaseProvider =
        DoubleCheck.provider(NetModule_ProvideValidation$app_releaseFactory.create(
            builder.netModule, provideApplication$app_releaseProvider));
  }

  @Override
  public void inject(SBApp app) {}

  @Override
  public void inject(BaseActivity baseActivity) {
    injectBaseActivity(baseActivity);
  }

  @Override
  public void inject(AbstractFragment abstractFragment) {
    injectAbstractFragment(abstractFragment);
  }

  @Override
  public void inject(BaseUseCaseImpl baseUseCaseImpl) {
    injectBaseUseCaseImpl(baseUseCaseImpl);
  }

  private BaseActivity injectBaseActivity(BaseActivity instance) {
    BaseActivity_MembersInjector.injectSbAppInterface(
        instance, provideSbAppInterfaceProvider.get());
    BaseActivity_MembersInjector.injectGson(instance, provideGson$app_releaseProvider.get());
    BaseActivity_MembersInjector.injectCommonUtils(
        instance, provideCommonUtils$app_releaseProvider.get());
    BaseActivity_MembersInjector.injectSharedPref(
        instance, providePref$app_releaseProvider.get());
    BaseActivity_MembersInjector.injectValidation(
        instance, provideValidation$app_releaseProvider.get());
    BaseActivity_MembersInjector.injectRetrofit(instance, provideRetrofitProvider.get());
    return instance;
  }

  private AbstractFragment injectAbstractFragment(AbstractFragment instance) {
    AbstractFragment_MembersInjector.injectSbAppInterface(
        instance, provideSbAppInterfaceProvider.get());
    AbstractFragment_MembersInjector.injectGson(instance, provideGson$app_releaseProvider.get());
    AbstractFragment_MembersInjector.injectCommonUtils(
        instance, provideCommonUtils$app_releaseProvider.get());
    AbstractFragment_MembersInjector.injectSharedPref(
        instance, providePref$app_releaseProvider.get());
    AbstractFragment_MembersInjector.injectValidation(
        instance, provideValidation$app_releaseProvider.get());
    AbstractFragment_MembersInjector.injectRetrofit(instance, provideRetrofitProvider.get());
    return instance;
  }

  private BaseUseCaseImpl injectBaseUseCaseImpl(BaseUseCaseImpl instance) {
    BaseUseCaseImpl_MembersInjector.injectGson(instance, provideGson$app_releaseProvider.get());
    BaseUseCaseImpl_MembersInjector.injectCommonUtils(
        instance, provideCommonUtils$app_releaseProvider.get());
    BaseUseCaseImpl_MembersInjector.injectSbAppInterface(
        instance, provideSbAppInterfaceProvider.get());
    BaseUseCaseImpl_MembersInjector.injectSharePref(
        instance, providePref$app_releaseProvider.get());
    return instance;
  }

  public static final class Builder {
    private NetModule netModule;

    private APIModule aPIModule;

    private AppModule appModule;

    private Builder() {}

    public NetComponent build() {
      if (netModule == null) {
        throw new IllegalStateException(NetModule.class.getCanonicalName() + " must be set");
      }
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (aPIModule == null) {
        this.aPIModule = new APIModule();
      }
      return new DaggerNetComponent(this);
    }

    public Builder netModule(NetModule netModule) {
      this.netModule = Preconditions.checkNotNull(netModule);
      return this;
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder aPIModule(APIModule aPIModule) {
      this.aPIModule = Preconditions.checkNotNull(aPIModule);
      return this;
    }
  }
}
