/*
 * Declares the single sync request a binder presenter makes from credentials and client JSON.
 */
package com.obterel.msds.ui.selectBindersScreen

import com.google.gson.JsonObject

interface SelectBinderPresenter {
    fun getSyncField(
        email: String?,
        password: String?,
        apiKey: String?,
        clientId: String?,
        clientJson: JsonObject?
    )
}
