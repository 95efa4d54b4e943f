/*
 * Extends the forgot-password repository callback with calls to show and hide a loader.
 */
package com.obterel.msds.views

import com.obterel.msds.repositorycallbacks.ForgotPasswordRepositoryCallback

interface ForgotPasswordView : ForgotPasswordRepositoryCallback{
    fun showLoader()
    fun hideLoader()
}
