/*
 * Extends the search SDS repository callback with calls to show and hide a loader.
 */
package com.obterel.msds.views

import com.obterel.msds.repositorycallbacks.SearchSdsRepositoryCallback

interface SearchSdsView : SearchSdsRepositoryCallback {
    fun showLoader()
    fun hideLoader()
}
