/*
 * Asks the server to reset the password for an email and reports through a
 * ForgotPasswordRepositoryCallback. Unlike AtGlanceRepository and FavoriteSdsRepository, no
 * URLEncoder step is applied to the email before the call is built.
 */
package com.obterel.msds.repositories

import com.obterel.msds.model.ForgotPasswordModel
import com.obterel.msds.repositorycallbacks.ForgotPasswordRepositoryCallback
import com.obterel.msds.rest.ApiClient
import com.obterel.msds.rest.SBAppInterface

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgotPasswordRepository {

    var TAG = "ForgotRepository"
    private var responseData: Call<ForgotPasswordModel>? = null
    private var apiService: SBAppInterface? = null

    fun forgotPasswordField(callback: ForgotPasswordRepositoryCallback, email: String?) {

        apiService = ApiClient.sbAppInterface
        // The email goes to the interface method as given, whether null or not.
        responseData = apiService!!.userForgotPassword("resetPassword", email)
        responseData?.enqueue(object : Callback<ForgotPasswordModel> {

            override fun onFailure(call: Call<ForgotPasswordModel>, t: Throwable) {
                callback.onDataFailure("")
            }

            override fun onResponse(call: Call<ForgotPasswordModel>, response: Response<ForgotPasswordModel>) {
                if (response.isSuccessful) {
                    // The server message is shown on both branches; on success it follows
                    // onDataSuccess, so the callback gets the data first and then the text.
                    if (response.body()!!.success) {
                        callback.onDataSuccess(response.body()!!)
                        callback.showError(response.body()!!.message)
                    } else {
                        callback.showError(response.body()!!.message)
                    }
                } else {
                    // An error status carries no body: the generic error text is shown.
                    callback.onDataFailure("")
                }
            }
        })
    }
}
