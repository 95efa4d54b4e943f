/*
 * Declares how a favorites request reports back: error message, failure or FavoriteSdsModel.
 */
package com.obterel.msds.repositorycallbacks

import com.obterel.msds.model.FavoriteSdsModel

interface FavoriteSdsRepositoryCallback {

    fun showError(msg: String)
    fun onDataFailure(msg: String)
    fun onDataSuccess(model: FavoriteSdsModel)
}
