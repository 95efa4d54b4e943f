/*
 * Declares a login call shaped like ISignInPresenter's, but bound to QrSignInRepository and
 * QrSignInView instead.
 */
package com.obterel.msds.presenters

import com.obterel.msds.repositories.QrSignInRepository
import com.obterel.msds.views.QrSignInView

internal interface IQrSignInPresenter {

    fun loginField(repository: QrSignInRepository, qrSignInView: QrSignInView, email: String?, password: String?, apiKey: String?, clientId: String?)
}
