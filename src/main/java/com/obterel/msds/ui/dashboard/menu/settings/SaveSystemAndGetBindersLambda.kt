package com.obterel.msds.ui.dashboard.menu.settings

/**
 * Turns a progress value into decimal text, for example 3 becomes "3".
 */
object SaveSystemAndGetBindersLambda : (Int) -> String {
        override fun invoke(progress: Int) = progress.toString()
    }
