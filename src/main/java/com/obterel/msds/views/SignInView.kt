/*
 * Extends the sign-in repository callback with loader control, the same callback QrSignInView
 * extends.
 */
package com.obterel.msds.views

import com.obterel.msds.repositorycallbacks.SignInRepositoryCallback

interface SignInView : SignInRepositoryCallback{
    fun showLoader()
    fun hideLoader()
}
