/*
 * Sends the login credentials to its repository and relays the reply to the sign-in view. The
 * loader is shown before the request and hidden in the success, failure and error callbacks, each
 * of which then calls the matching view method. Nullable credentials are not checked here; they
 * are forwarded exactly as received.
 */
package com.obterel.msds.presenterimpl

import com.obterel.msds.model.LoginModel
import com.obterel.msds.presenters.ISignInPresenter
import com.obterel.msds.repositories.SignInRepository
import com.obterel.msds.repositorycallbacks.SignInRepositoryCallback
import com.obterel.msds.views.SignInView

class SignInPresenter : ISignInPresenter {

    override fun loginField(
        repository: SignInRepository,
        view: SignInView,
        email: String?,
        password: String?,
        apiKey: String?,
        clientId: String?
    ) {
        view.showLoader()
        repository.loginField(object : SignInRepositoryCallback {
            override fun onDataSuccess(model: LoginModel) {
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
        }, email, password, apiKey, clientId)
    }
}
