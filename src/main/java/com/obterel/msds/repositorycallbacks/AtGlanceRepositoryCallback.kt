/*
 * Declares how an SDS details request reports back: error message, failure or SdsDetailsModel.
 */
package com.obterel.msds.repositorycallbacks

import com.obterel.msds.model.SdsDetailsModel

interface AtGlanceRepositoryCallback {

    fun showError(msg: String)
    fun onDataFailure(msg: String)
    fun onDataSuccess(model: SdsDetailsModel)
}
