/*
 * Fetches the user's favorites with URL-encoded credentials and reports through a
 * FavoriteSdsRepositoryCallback. Unlike AtGlanceRepository, the body's success flag decides the
 * outcome. Any response that is not a success goes to showError rather than onDataFailure.
 */
package com.obterel.msds.repositories

import com.obterel.msds.model.FavoriteSdsModel
import com.obterel.msds.repositorycallbacks.FavoriteSdsRepositoryCallback
import com.obterel.msds.rest.ApiClient
import com.obterel.msds.rest.SBAppInterface

import java.net.URLEncoder

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FavoriteSdsRepository {

    var TAG = "FavSdsRepository"
    private var responseData: Call<FavoriteSdsModel>? = null
    private var apiService: SBAppInterface? = null

    fun favField(callback: FavoriteSdsRepositoryCallback, email: String?, password: String?, apiKey: String?, clientId: String?) {

        apiService = ApiClient.sbAppInterface
        responseData = apiService!!.userGetFavorites("getFavorites", URLEncoder.encode(email, "UTF-8"), URLEncoder.encode(password, "UTF-8"), URLEncoder.encode(apiKey, "UTF-8"), URLEncoder.encode(clientId, "UTF-8"))
        responseData?.enqueue(object : Callback<FavoriteSdsModel> {

            // Only transport or parsing failures reach onDataFailure in this class.
            override fun onFailure(call: Call<FavoriteSdsModel>, t: Throwable) {
                callback.onDataFailure("")
            }

            override fun onResponse(call: Call<FavoriteSdsModel>, response: Response<FavoriteSdsModel>) {
                // An HTTP error status short-circuits before the body is read; a 2xx with success
                // false moves on to the message check.
                if (response.isSuccessful && response.body()!!.success) {
                    callback.onDataSuccess(response.body()!!)
                } else if (response.body()?.message != null) {
                    callback.showError(response.body()!!.message!!)
                } else {
                    callback.showError("")
                }
            }
        })
    }
}
