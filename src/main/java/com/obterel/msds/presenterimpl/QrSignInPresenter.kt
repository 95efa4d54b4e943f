/*
 * Runs one login request for a QrSignInView. The presenter shows the loader and passes the
 * repository an anonymous callback with the credentials, API key and client id. Each outcome hides
 * the loader first, then forwards the LoginModel or the message to the view.
 */
package com.obterel.msds.presenterimpl

import com.obterel.msds.model.LoginModel
import com.obterel.msds.presenters.IQrSignInPresenter
import com.obterel.msds.repositories.QrSignInRepository
import com.obterel.msds.repositorycallbacks.QrSignInRepositoryCallback
import com.obterel.msds.views.QrSignInView

class QrSignInPresenter : IQrSignInPresenter {

    override fun loginField(repository: QrSignInRepository, view: QrSignInView, email:String?, password: String?, apiKey: String?, clientId:String?) {
        view.showLoader()

        repository.loginField(object : QrSignInRepositoryCallback{

            override fun onDataSuccess(model: LoginModel) {

                view.hideLoader()
                view.onDataSuccess(model)
            }

            override fun onDataFailure(msg: String) {

                view.hideLoader()
                view.onDataFailure(msg)
            }

            // Kept separate from onDataFailure, and both paths hide the loader.
            override fun showError(msg: String) {
                view.hideLoader()
                view.showError(msg)
            }
        },email, password, apiKey, clientId)

    }
}
