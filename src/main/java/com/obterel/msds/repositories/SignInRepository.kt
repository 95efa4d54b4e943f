/*
 * Checks user credentials by sending action "checkUserCredential" with four UTF-8-encoded fields.
 * It reports the outcome to a SignInRepositoryCallback. The LoginModel body carries two flags,
 * success and error, so a 2xx response has three outcomes: success callback, server message, or
 * empty message. The Call is kept in responseData and enqueued right away.
 */
package com.obterel.msds.repositories

import com.obterel.msds.model.LoginModel
import com.obterel.msds.repositorycallbacks.SignInRepositoryCallback
import com.obterel.msds.rest.ApiClient
import com.obterel.msds.rest.SBAppInterface

import java.net.URLEncoder

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignInRepository {

    private lateinit var apiService: SBAppInterface
    private lateinit var responseData: Call<LoginModel>
    var TAG = "SignInRepo"

    fun loginField(callback: SignInRepositoryCallback, email : String?,
                   password : String?, apiKey : String?, clientId : String?) {

        apiService = ApiClient.sbAppInterface
        responseData = apiService.userLogin("checkUserCredential", URLEncoder.encode(email, "UTF-8"),
            URLEncoder.encode(password, "UTF-8"), URLEncoder.encode(apiKey, "UTF-8"),
            URLEncoder.encode(clientId, "UTF-8"))

        responseData.enqueue(object : Callback<LoginModel?> {
            override fun onResponse(call: Call<LoginModel?>, response: Response<LoginModel?>) {
                if(response.isSuccessful) {
                    if(response.body()!!.success) {
                        // After the login model is delivered, showError also receives the fixed
                        // text "Success".
                        callback.onDataSuccess(response.body()!!)
                        callback.showError("Success")
                    } else if(response.body()!!.error) {
                        callback.showError(response.body()!!.message)
                    } else {
                        callback.showError("")
                    }
                } else if(response.body()?.error == true) {
                    callback.showError(response.body()!!.message)
                } else {
                    callback.showError("")
                }
            }

            override fun onFailure(call: Call<LoginModel?>, t: Throwable) {
                // Transport failures report an empty string; the Throwable is not passed on.
                callback.onDataFailure("")
            }
        })
    }

}
