/*
 * Declares registration by first name, last name, email and password, with no API key or client
 * id.
 */
package com.obterel.msds.presenters

import com.obterel.msds.repositories.SignUpRepository
import com.obterel.msds.views.SignUpView

internal interface ISignUpPresenter {

    fun registerField(repository: SignUpRepository, signUpView: SignUpView, fName: String?, lName: String?, email: String?, password: String?)
}
