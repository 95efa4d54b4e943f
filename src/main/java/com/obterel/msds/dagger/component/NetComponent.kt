/*
 * Declares the app-wide singleton Dagger graph, built from the network, API and app modules. Its
 * inject methods are the entry points through which the app, activities, fragments and use cases
 * get their @Inject fields filled.
 */
package com.obterel.msds.dagger.component

import com.obterel.msds.AbstractFragment
import com.obterel.msds.BaseActivity
import com.obterel.msds.BaseUseCaseImpl
import com.obterel.msds.SBApp
import com.obterel.msds.dagger.module.APIModule
import com.obterel.msds.dagger.module.AppModule
import com.obterel.msds.dagger.module.NetModule
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [(NetModule::class), (APIModule::class), (AppModule::class)])
interface NetComponent {

    fun inject(sbApp: SBApp)
    fun inject(baseActivity: BaseActivity)
    fun inject(abstractFragment: AbstractFragment)
    fun inject(baseUseCaseImpl: BaseUseCaseImpl)

}
