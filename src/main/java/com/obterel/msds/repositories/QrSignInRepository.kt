/*
 * Checks user credentials with the "checkUserCredential" action, sending URL-encoded email,
 * password, key and client id. The LoginModel result arrives asynchronously through
 * QrSignInRepositoryCallback.
 */
package com.obterel.msds.repositories

import com.obterel.msds.model.LoginModel
import com.obterel.msds.repositorycallbacks.QrSignInRepositoryCallback
import com.obterel.msds.rest.ApiClient
import com.obterel.msds.rest.SBAppInterface
import java.net.URLEncoder
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/*
 * making a API call to perform login So that the user can access all the modules
 * of the application
 * */
class QrSignInRepository {
  var TAG = "SignInRepo"

  private lateinit var apiService: SBAppInterface
  private lateinit var responseData: Call<LoginModel>

  fun loginField(callback: QrSignInRepositoryCallback, email: String?, password: String?,
              apiKey: String?, clientId: String?) {
    apiService = ApiClient.sbAppInterface
    responseData = apiService.userLogin("checkUserCredential",
      URLEncoder.encode(email,"UTF-8"),
      URLEncoder.encode(password,"UTF-8"), URLEncoder.encode(apiKey,"UTF-8"),
      URLEncoder.encode(clientId,"UTF-8")
    )
    responseData.enqueue(object : Callback<LoginModel> {
      override fun onFailure(call: Call<LoginModel>, t: Throwable) {
        // Only a transport failure reaches onDataFailure. Server-side rejections are reported
        // through showError instead.
        callback.onDataFailure("")
      }
      override fun onResponse(
        call: Call<LoginModel>,
        response: Response<LoginModel>
      ) {
        if (response.isSuccessful && response.body()!!.success)
        {
          // On success the model is delivered first, and then showError is called with "Success".
          callback.onDataSuccess(response.body()!!)
          callback.showError("Success")
        }
        else if (response.body()?.error == true) {
          // Shows the server's message only when the body explicitly flags error. Any other
          // outcome, including a non-2xx response with a null body, shows an empty message.
          callback.showError(response.body()!!.message)
        }
        else
          callback.showError("")
      }
    })
  }

}
