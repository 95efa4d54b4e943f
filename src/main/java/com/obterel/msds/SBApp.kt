/*
 * Application class that sets up app-wide state on start. It initialises Sugar ORM, then builds
 * the Dagger NetComponent from AppModule and a NetModule pointed at Const.BASE_URL. The component
 * is kept in netComponent for the activities, fragments and use cases that inject themselves from
 * it.
 */
package com.obterel.msds

import android.app.Application
import com.obterel.msds.common.Const
import com.obterel.msds.dagger.component.DaggerNetComponent
import com.obterel.msds.dagger.component.NetComponent
import com.obterel.msds.dagger.module.AppModule
import com.obterel.msds.dagger.module.NetModule
import com.orm.SugarContext

class SBApp : Application() {

    /**
     * lateinit: reading it before onCreate has assigned it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var netComponent: NetComponent

    override fun onCreate() {
        super.onCreate()
        // Sugar ORM keeps the Product table (tables/Product.kt).
        SugarContext.init(this)
        netComponent = DaggerNetComponent.builder()
                .appModule(AppModule(this))
                .netModule(NetModule(Const.BASE_URL))
                .build()
        netComponent.inject(this)
    }

    override fun onTerminate() {
        SugarContext.terminate()
        super.onTerminate()
    }
}
