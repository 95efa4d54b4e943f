/*
 * Extends the SDS product repository callback with calls to show and hide a loader.
 */
package com.obterel.msds.views

import com.obterel.msds.repositorycallbacks.SdsProductRepositoryCallback

interface SdsProductView : SdsProductRepositoryCallback {
    fun showLoader()
    fun hideLoader()
}
