package com.obterel.msds.ui.dashboard.menu.settings

/**
 * Formats progress as bare decimal text, for example 7 becomes "7".
 */
object OnSyncSuccessNestedLambda : (Int) -> String {
                            override fun invoke(progress: Int) = progress.toString()
                        }
