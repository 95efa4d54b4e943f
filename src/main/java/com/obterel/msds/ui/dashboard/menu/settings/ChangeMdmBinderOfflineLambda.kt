package com.obterel.msds.ui.dashboard.menu.settings

/**
 * Turns a progress value into plain decimal text, so 42 becomes "42".
 */
object ChangeMdmBinderOfflineLambda : (Int) -> String {
        override fun invoke(progress: Int) = progress.toString()
    }
