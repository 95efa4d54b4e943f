/*
 * Declares how a QR sign-in reports back: error message, failure or the LoginModel.
 */
package com.obterel.msds.repositorycallbacks

import com.obterel.msds.model.LoginModel

interface QrSignInRepositoryCallback {

    fun showError(msg: String)
    fun onDataFailure(msg: String)
    fun onDataSuccess(model: LoginModel)
}
