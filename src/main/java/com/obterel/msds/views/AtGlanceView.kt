/*
 * Extends the at-glance repository callback with calls to show and hide a loader.
 */
package com.obterel.msds.views

import com.obterel.msds.repositorycallbacks.AtGlanceRepositoryCallback

interface AtGlanceView : AtGlanceRepositoryCallback {
    fun showLoader()
    fun hideLoader()
}
