/*
 * Declares how registration reports back: error message, failure or RegisterModel, as
 * SignUpRepository uses it.
 */
package com.obterel.msds.repositorycallbacks

import com.obterel.msds.model.RegisterModel

interface SignUpRepositoryCallback {

    fun showError(msg: String)
    fun onDataFailure(msg: String)
    fun onDataSuccess(model: RegisterModel)
}
