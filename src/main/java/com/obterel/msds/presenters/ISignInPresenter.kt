/*
 * Declares a login call taking a SignInRepository, a SignInView and four nullable credential
 * strings.
 */
package com.obterel.msds.presenters

import com.obterel.msds.repositories.SignInRepository
import com.obterel.msds.views.SignInView

internal interface ISignInPresenter {

    fun loginField(repository: SignInRepository, signInView: SignInView, email: String?, password: String?, apiKey: String?, clientId: String?)
}
