/*
 * Sends a sync request built from credentials and client JSON, then reports the outcome to the
 * binder view. Connectivity is checked first, and the loader is shown just before the asynchronous
 * call. Every callback path hides the loader before calling either onSyncSuccess or showError.
 */
package com.obterel.msds.ui.selectBindersScreen

import com.google.gson.JsonObject
import com.obterel.msds.BaseUseCaseImpl
import com.obterel.msds.R
import com.obterel.msds.model.GetSyncModel
import com.obterel.msds.rest.ApiClient
import java.net.URLEncoder
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SelectBinderImpl(private val binderview: SelectBinderView) : BaseUseCaseImpl(binderview),
    SelectBinderPresenter {
    override fun getSyncField(
        email: String?,
        password: String?,
        apiKey: String?,
        clientId: String?,
        clientJson: JsonObject?
    ) {
        // When offline, no loader is shown and the request is never sent; only the connection
        // error reaches the view.
        if (commonUtils.isNetworkAvailable()) {
            binderview.showLoader()
            // The four string arguments are URL-encoded as UTF-8 before sending, while clientJson
            // goes through unchanged alongside the fixed action name and "1" flag.
            ApiClient.sbAppInterface.getSync(
                "getSync",
                URLEncoder.encode(email, "UTF-8"),
                URLEncoder.encode(password, "UTF-8"),
                URLEncoder.encode(apiKey, "UTF-8"),
                URLEncoder.encode(clientId, "UTF-8"),
                clientJson,
                "1"
            ).enqueue(object : Callback<GetSyncModel> {
                override fun onResponse(
                    call: Call<GetSyncModel>,
                    response: Response<GetSyncModel>
                ) {
                    // A 2xx response can still report failure through its success field; in that
                    // case the server's own message is shown instead of the generic error.
                    if (response.isSuccessful) {
                        if (response.body()!!.success) {
                            binderview.hideLoader()
                            binderview.onSyncSuccess(response.body()!!)
                        } else {
                            binderview.hideLoader()
                            binderview.showError(response.body()!!.message)
                        }
                    } else {
                        // HTTP error: don't leave the loader spinning
                        binderview.hideLoader()
                        binderview.showError(context.resources.getString(R.string.something_went_wrong))
                    }
                }

                // Retrofit calls this for network or conversion failures, not for HTTP error
                // codes, which reach the else branch above.
                override fun onFailure(call: Call<GetSyncModel>, t: Throwable) {
                    binderview.hideLoader()
                    binderview.showError(context.resources.getString(R.string.something_went_wrong))
                }


            })

        } else {
            binderview.showError(context.resources.getString(R.string.internet_connection_error))
        }
    }
}
