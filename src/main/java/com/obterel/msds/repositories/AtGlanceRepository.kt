/*
 * Sends one product-details request asynchronously and routes its outcome to an
 * AtGlanceRepositoryCallback. Each credential and the product id are URL-encoded as UTF-8 before
 * the call is built. The result arrives later through Retrofit's enqueue, not as a return value.
 */
package com.obterel.msds.repositories

import com.obterel.msds.model.SdsDetailsModel
import com.obterel.msds.repositorycallbacks.AtGlanceRepositoryCallback
import com.obterel.msds.rest.ApiClient
import com.obterel.msds.rest.SBAppInterface

import java.net.URLEncoder

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AtGlanceRepository {

    var TAG = "AtGlanceRepository"
    /**
     * Each call overwrites this field, so it refers only to the latest request.
     */
    private var responseData: Call<SdsDetailsModel>? = null
    private var apiService: SBAppInterface? = null

    fun getSdsDetailsField(callback: AtGlanceRepositoryCallback, email: String?,
                           password: String?, apiKey: String?, clientId: String?, idProduct: String?) {

        apiService = ApiClient.sbAppInterface
        responseData = apiService!!.getSdsDetails("searchMsdsGeneralDetails", URLEncoder.encode(email, "UTF-8"), URLEncoder.encode(password, "UTF-8"), URLEncoder.encode(apiKey, "UTF-8"), URLEncoder.encode(clientId, "UTF-8"), URLEncoder.encode(idProduct, "UTF-8"))
        responseData!!.enqueue(object : Callback<SdsDetailsModel> {

            // Network and conversion errors land here; the throwable is dropped and an empty
            // message is passed on.
            override fun onFailure(call: Call<SdsDetailsModel>, t: Throwable) {
                callback.onDataFailure("")
            }

            override fun onResponse(call: Call<SdsDetailsModel>, response: Response<SdsDetailsModel>) {
                // A response with isSuccessful false reports an empty message, like a transport failure.
                if (response.isSuccessful) {
                    // isSuccessful accepts any 2xx code, so only exactly 200 reaches
                    // onDataSuccess; a 201, for instance, goes to showError with the body's
                    // message.
                    if (response.code() == 200) {
                        callback.onDataSuccess(response.body()!!)
                    } else {
                        callback.showError(response.body()!!.message)
                    }
                } else {
                    callback.onDataFailure("")
                }
            }
        })
    }
}
