/*
 * Dagger module that supplies component-wide singletons. These are a default Gson, a 10 MiB OkHttp
 * disk cache in the app's cache directory, an OkHttpClient using that cache, and a Retrofit. The
 * Retrofit decodes JSON with that same Gson, sends through that client and resolves paths against
 * the base URL passed to the constructor. The module also provides CommonUtils, SharedPref,
 * Validation and the default SharedPreferences. @Singleton makes each of these built once per
 * component.
 */
package com.obterel.msds.dagger.module

import android.app.Application
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.obterel.msds.common.CommonUtils
import com.obterel.msds.common.SharedPref
import com.obterel.msds.common.Validation
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
class NetModule(private val mBaseUrl: String) {

    @Provides
    @Singleton
    internal fun provideGson(): Gson {
        return GsonBuilder().create()
    }

    @Provides
    @Singleton
    internal fun provideOkHttpCache(application: Application): Cache {
        // 10L * 1024 * 1024 = 10,485,760 bytes. The Long literal keeps the product a Long.
        return Cache(application.cacheDir, 10L * 1024 * 1024)
    }

    @Provides
    @Singleton
    internal fun provideCommonUtils(application: Application): CommonUtils {
        return CommonUtils(application)
    }

    @Provides
    @Singleton
    internal fun providePref(application: Application): SharedPref {
        return SharedPref(application)
    }

    @Provides
    @Singleton
    internal fun provideValidation(application: Application): Validation {
        return Validation()
    }

    @Provides
    @Singleton
    internal fun provideSharedPreferences(application: Application): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(application)
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(cache: Cache): OkHttpClient {
        return OkHttpClient.Builder().cache(cache).build()
    }

    @Provides
    @Singleton
    fun provideRetrofit(gson: Gson, okHttpClient: OkHttpClient): Retrofit {
        // Retrofit's baseUrl throws IllegalArgumentException for a URL whose path does not end in
        // '/', so mBaseUrl must end with a slash.
        return Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(mBaseUrl)
                .client(okHttpClient)
                .build()
    }
}
