/*
 * Contract a screen offers its use cases: a context, a loading indicator and error display.
 */
package com.obterel.msds

import android.content.Context

interface BaseView {
    fun getContext(): Context
    fun showLoader()
    fun hideLoader()
    fun showError(msg: String)
}
