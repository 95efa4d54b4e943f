/*
 * Extends the sign-in repository callback with loader control, the same callback SignInView
 * extends.
 */
package com.obterel.msds.views

import com.obterel.msds.repositorycallbacks.SignInRepositoryCallback

interface QrSignInView : SignInRepositoryCallback {
    fun showLoader()
    fun hideLoader()
}
