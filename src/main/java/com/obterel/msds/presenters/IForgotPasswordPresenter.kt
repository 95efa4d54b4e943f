/*
 * Defines one call taking a ForgotPasswordRepository, a ForgotPasswordView and only an email,
 * without other credentials.
 */
package com.obterel.msds.presenters

import com.obterel.msds.repositories.ForgotPasswordRepository
import com.obterel.msds.views.ForgotPasswordView

internal interface IForgotPasswordPresenter {

    fun forgotPasswordField(repository: ForgotPasswordRepository, forgotPasswordView: ForgotPasswordView, email: String?)
}
