/*
 * Declares how a forgot-password request reports back: error message, failure or
 * ForgotPasswordModel.
 */
package com.obterel.msds.repositorycallbacks

import com.obterel.msds.model.ForgotPasswordModel

interface ForgotPasswordRepositoryCallback {

    fun showError(msg: String)
    fun onDataFailure(msg: String)
    fun onDataSuccess(model: ForgotPasswordModel)
}
