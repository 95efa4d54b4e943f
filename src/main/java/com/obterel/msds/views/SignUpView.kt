/*
 * Extends the sign-up repository callback with calls to show and hide a loader.
 */
package com.obterel.msds.views

import com.obterel.msds.repositorycallbacks.SignUpRepositoryCallback

interface SignUpView : SignUpRepositoryCallback {
    fun showLoader()
    fun hideLoader()
}
