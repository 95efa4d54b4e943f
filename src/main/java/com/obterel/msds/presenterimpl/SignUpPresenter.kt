/*
 * Sends a registration request with first name, last name, email and password to its repository
 * and relays the result to the sign-up view. The view's loader is shown first and hidden before
 * the view hears of success, failure or an error. The presenter holds no state and does no
 * validation of the nullable fields itself.
 */
package com.obterel.msds.presenterimpl

import com.obterel.msds.model.RegisterModel
import com.obterel.msds.presenters.ISignUpPresenter
import com.obterel.msds.repositories.SignUpRepository
import com.obterel.msds.repositorycallbacks.SignUpRepositoryCallback
import com.obterel.msds.views.SignUpView

class SignUpPresenter : ISignUpPresenter {
    override fun registerField(
        repository: SignUpRepository,
        view: SignUpView,
        fName: String?,
        lName: String?,
        email: String?,
        password: String?
    ) {
        view.showLoader()
        repository.registerField(object : SignUpRepositoryCallback {
            override fun onDataSuccess(model: RegisterModel) {
                view.hideLoader()
                view.onDataSuccess(model)
            }

            override fun onDataFailure(msg: String) {
                view.hideLoader()
                view.onDataFailure(msg)
            }

            override fun showError(msg: String) {
                view.hideLoader()
                view.showError(msg)
            }
        }, fName, lName, email, password)
    }
}
