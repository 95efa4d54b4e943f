/*
 * Supplies the REST interface to the Dagger graph by having the Retrofit instance from the
 * included NetModule generate its implementation.
 */
package com.obterel.msds.dagger.module

import com.obterel.msds.rest.SBAppInterface
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import retrofit2.Retrofit

@Module(
        includes = [(NetModule::class)]
)
class APIModule {

    @Provides
    @Singleton
    fun provideSbAppInterface(retrofit: Retrofit): SBAppInterface {
        return retrofit.create(SBAppInterface::class.java)
    }


}
