package com.obterel.msds.ui.dashboard.menu.settings

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Mutable reference bound to one fragment's downloadAsyncTask.
 */
internal class SetBinderLayoutRef(receiver: SettingsFragment) : MutablePropertyReference0(receiver) {
        override fun get(): Any? = (receiver as SettingsFragment).downloadAsyncTask

        /**
         * The owner is the SettingsFragment class, not the receiver instance.
         */
        override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(SettingsFragment::class.java)

        override val name: String get() = "downloadAsyncTask"

        override fun getSignature(): String = "getDownloadAsyncTask()Lcom/obterel/msds/ui/dashboard/menu/settings/SettingsFragment\$DownloadAsyncTask;"

        /**
         * Accepts null; a non-task value throws ClassCastException.
         */
        override fun set(value: Any?) {
            (receiver as SettingsFragment).downloadAsyncTask = value as SettingsFragment.DownloadAsyncTask
        }
    }
