/*
 * Sends a sign-up request through the shared SBAppInterface and turns the asynchronous reply into
 * calls on a SignUpRepositoryCallback. registerField builds the Call, enqueues it, and the
 * anonymous callback sorts the reply into success, server message or failure.
 */
package com.obterel.msds.repositories

import com.obterel.msds.model.RegisterModel
import com.obterel.msds.repositorycallbacks.SignUpRepositoryCallback
import com.obterel.msds.rest.ApiClient
import com.obterel.msds.rest.SBAppInterface
import java.net.URLEncoder
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignUpRepository {

    var TAG = "SignUpRepository"

    private lateinit var responseData: Call<RegisterModel>
    private lateinit var apiService: SBAppInterface

    fun registerField(
        callback: SignUpRepositoryCallback, fName: String?, lName: String?, email: String?, password: String?
    ) {

        apiService = ApiClient.sbAppInterface


        responseData = apiService.userRegister(
            "kha_addUserWithValidation", URLEncoder.encode(fName, "UTF-8"), URLEncoder.encode(lName, "UTF-8"), URLEncoder.encode(email, "UTF-8"), URLEncoder.encode(password, "UTF-8")
        )

        // enqueue returns at once, and the handlers below run later when the reply or failure
        // arrives.
        responseData.enqueue(object : Callback<RegisterModel> {
            override fun onResponse(
                call: Call<RegisterModel>, response: Response<RegisterModel>
            ) {
                // A 2xx reply whose success flag is true gets onDataSuccess and then showError
                // with the server message, in that order.
                if (response.isSuccessful && response.body()!!.success) {

                    callback.onDataSuccess(response.body()!!)

                    callback.showError(response.body()!!.message)

                } else if (!response.isSuccessful) {

                    // Non-2xx replies and transport failures in onFailure both report
                    // onDataFailure with an empty message.
                    callback.onDataFailure("")

                } else if (response.body()!!.error) {

                    // For a 2xx reply whose success flag is false, the error flag decides between
                    // the server message and an empty one.
                    callback.showError(response.body()!!.message)

                } else {
                    callback.showError("")
                }
            }

            override fun onFailure(call: Call<RegisterModel>, t: Throwable) {
                callback.onDataFailure("")
            }
        })
    }
}
