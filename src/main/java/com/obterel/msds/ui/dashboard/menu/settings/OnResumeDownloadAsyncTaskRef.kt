package com.obterel.msds.ui.dashboard.menu.settings

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Reference bound to one SettingsFragment, giving get and set access to its downloadAsyncTask.
 */
internal class OnResumeDownloadAsyncTaskRef(receiver: SettingsFragment) : MutablePropertyReference0(receiver) {
        /**
         * Returns null when no task is currently held.
         */
        override fun get(): Any? = (receiver as SettingsFragment).downloadAsyncTask

        override fun getOwner(): KDeclarationContainer =
            Reflection.getOrCreateKotlinClass(SettingsFragment::class.java)

        override val name: String get() = "downloadAsyncTask"

        /**
         * Must match the getter's JVM name and return type, or reflective lookups will not match.
         */
        override fun getSignature(): String =
            "getDownloadAsyncTask()Lcom/obterel/msds/ui/dashboard/menu/settings/SettingsFragment\$DownloadAsyncTask;"

        override fun set(value: Any?) {
            (receiver as SettingsFragment).downloadAsyncTask = value as SettingsFragment.DownloadAsyncTask
        }
    }
