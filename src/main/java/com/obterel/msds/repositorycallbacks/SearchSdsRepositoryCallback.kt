/*
 * Declares how an SDS search reports back: error message, failure or SearchSdsModel.
 */
package com.obterel.msds.repositorycallbacks

import com.obterel.msds.model.SearchSdsModel

interface SearchSdsRepositoryCallback {

    fun showError(msg: String)
    fun onDataFailure(msg: String)
    fun onDataSuccess(model: SearchSdsModel)
}
