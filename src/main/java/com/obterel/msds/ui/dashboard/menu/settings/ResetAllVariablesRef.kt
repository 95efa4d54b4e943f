package com.obterel.msds.ui.dashboard.menu.settings

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound reference to downloadAsyncTask on the given SettingsFragment.
 */
internal class ResetAllVariablesRef(receiver: SettingsFragment) : MutablePropertyReference0(receiver) {
                /**
                 * Returns null when no task is held.
                 */
                override fun get(): Any? = (receiver as SettingsFragment).downloadAsyncTask

                override fun getOwner(): KDeclarationContainer =
                    Reflection.getOrCreateKotlinClass(SettingsFragment::class.java)

                override val name: String get() = "downloadAsyncTask"

                override fun getSignature(): String =
                    "getDownloadAsyncTask()Lcom/obterel/msds/ui/dashboard/menu/settings/SettingsFragment\$DownloadAsyncTask;"

                /**
                 * Writing null clears the task, and a value of another type throws
                 * ClassCastException before anything is stored.
                 */
                override fun set(value: Any?) {
                    (receiver as SettingsFragment).downloadAsyncTask = value as SettingsFragment.DownloadAsyncTask
                }
            }
