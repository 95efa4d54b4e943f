/*
 * Extends the favorite SDS repository callback with calls to show and hide a loader.
 */
package com.obterel.msds.views

import com.obterel.msds.repositorycallbacks.FavoriteSdsRepositoryCallback

interface FavoriteSdsView : FavoriteSdsRepositoryCallback {
    fun showLoader()
    fun hideLoader()
}
