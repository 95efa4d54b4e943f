package com.obterel.msds.ui.dashboard.menu.settings

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Reference bound to one SettingsFragment that reads and writes its downloadAsyncTask.
 */
internal class DownloadTaskForFilesUrlRef(receiver: SettingsFragment) : MutablePropertyReference0(receiver) {
        override fun get(): Any? = (receiver as SettingsFragment).downloadAsyncTask

        override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(SettingsFragment::class.java)

        override val name: String get() = "downloadAsyncTask"

        /**
         * JVM descriptor of the getter; it must change if the property is renamed or retyped.
         */
        override fun getSignature(): String = "getDownloadAsyncTask()Lcom/obterel/msds/ui/dashboard/menu/settings/SettingsFragment\$DownloadAsyncTask;"

        override fun set(value: Any?) {
            (receiver as SettingsFragment).downloadAsyncTask = value as SettingsFragment.DownloadAsyncTask
        }
    }
