package com.obterel.msds.ui.dashboard.menu.settings

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Each get and set goes to the live field on the bound fragment, so changes made elsewhere are
 * seen.
 */
internal class RemoveAllDownloadedSdsRef(receiver: SettingsFragment) : MutablePropertyReference0(receiver) {
        override fun get(): Any? = (receiver as SettingsFragment).downloadAsyncTask

        override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(SettingsFragment::class.java)

        override val name: String get() = "downloadAsyncTask"

        /**
         * The descriptor names the getter and its nested DownloadAsyncTask return type.
         */
        override fun getSignature(): String = "getDownloadAsyncTask()Lcom/obterel/msds/ui/dashboard/menu/settings/SettingsFragment\$DownloadAsyncTask;"

        override fun set(value: Any?) {
            (receiver as SettingsFragment).downloadAsyncTask = value as SettingsFragment.DownloadAsyncTask
        }
    }
