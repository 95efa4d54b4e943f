package com.obterel.msds.ui.dashboard.menu.settings

/**
 * Maps a progress number to its decimal string, for example 100 becomes "100".
 */
object OnSyncSuccessLambda : (Int) -> String {
                                override fun invoke(progress: Int) = progress.toString()
                            }
