/*
 * Exposes the Application passed into the constructor as a singleton Dagger binding, so the graph
 * can inject it.
 */
package com.obterel.msds.dagger.module

import android.app.Application
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AppModule(private val mApplication: Application) {

    @Provides
    @Singleton
    internal fun provideApplication(): Application {
        return mApplication
    }

}
