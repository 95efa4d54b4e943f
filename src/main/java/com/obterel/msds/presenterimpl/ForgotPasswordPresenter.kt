/*
 * Runs one forgot-password request for a ForgotPasswordView. The loader is shown, and the
 * repository receives an anonymous callback and the email. Each of the three outcomes hides the
 * loader before passing the model or message to the view method of the same name.
 */
package com.obterel.msds.presenterimpl

import com.obterel.msds.model.ForgotPasswordModel
import com.obterel.msds.presenters.IForgotPasswordPresenter
import com.obterel.msds.repositories.ForgotPasswordRepository
import com.obterel.msds.repositorycallbacks.ForgotPasswordRepositoryCallback
import com.obterel.msds.views.ForgotPasswordView

class ForgotPasswordPresenter : IForgotPasswordPresenter{

    override fun forgotPasswordField(repository: ForgotPasswordRepository, view: ForgotPasswordView, email: String?) {

        view.showLoader()

        repository.forgotPasswordField(object : ForgotPasswordRepositoryCallback{
            override fun onDataSuccess(model: ForgotPasswordModel) {
                view.hideLoader()
                view.onDataSuccess(model)
            }

            override fun onDataFailure(msg: String) {
                view.hideLoader()
                view.onDataFailure(msg)
            }

            // Kept separate from onDataFailure, with the same hide-then-forward order.
            override fun showError(msg: String) {
                view.hideLoader()
                view.showError(msg)
            }

        }, email)
    }
}
