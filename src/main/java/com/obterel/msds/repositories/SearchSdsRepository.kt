/*
 * Runs one SDS search, either a text search or a QR search, and reports the outcome to a
 * SearchSdsRepositoryCallback. Both branches send action "searchSDS" with the same encoded
 * credentials and query plus the client JSON; only the interface method differs. The chosen Call
 * is stored in responseData and enqueued once. A single handler maps the success flag, HTTP
 * failures and transport errors to the callback's methods.
 */
package com.obterel.msds.repositories

import com.google.gson.JsonObject
import com.obterel.msds.model.SearchSdsModel
import com.obterel.msds.repositorycallbacks.SearchSdsRepositoryCallback
import com.obterel.msds.rest.ApiClient
import com.obterel.msds.rest.SBAppInterface

import java.net.URLEncoder

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchSdsRepository {

    private lateinit var apiService: SBAppInterface
    /**
     * Holds the latest search Call, whichever branch built it.
     */
    private lateinit var responseData: Call<SearchSdsModel>
    var TAG = "SignInRepo"

    fun searchSdsField(callback: SearchSdsRepositoryCallback, email : String?,
                       password : String?, apiKey : String?, clientId : String?,
                       searchQuery : String?, clientJson : JsonObject?, isSearchField : Boolean?) {

        apiService = ApiClient.sbAppInterface
        // isSearchField must be non-null: true selects searchSds, false selects searchQr, and null
        // makes !! throw a NullPointerException.
        if (isSearchField!!) {
            // The query is URL-encoded like the credentials, while clientJson is passed as the
            // JsonObject itself.
            responseData =  apiService.searchSds("searchSDS",
                URLEncoder.encode(email, "UTF-8"), URLEncoder.encode(password, "UTF-8"),
                URLEncoder.encode(apiKey, "UTF-8"), URLEncoder.encode(clientId, "UTF-8"),
                URLEncoder.encode(searchQuery, "UTF-8"), clientJson)
        } else {
            responseData = apiService.searchQr("searchSDS",
                URLEncoder.encode(email, "UTF-8"), URLEncoder.encode(password, "UTF-8"),
                URLEncoder.encode(apiKey, "UTF-8"), URLEncoder.encode(clientId, "UTF-8"),
                URLEncoder.encode(searchQuery, "UTF-8"), clientJson)
        }

        responseData.enqueue(object : Callback<SearchSdsModel?> {
            override fun onResponse(call: Call<SearchSdsModel?>, response: Response<SearchSdsModel?>) {
                if(response.isSuccessful) {
                    // An HTTP success with a false flag shows the server's message instead of
                    // delivering results.
                    if(response.body()!!.success) {
                        callback.onDataSuccess(response.body()!!)
                    } else {
                        callback.showError(response.body()!!.message)
                    }
                } else {
                    // Unsuccessful responses carry no parsed body
                    callback.showError("")
                }
            }

            override fun onFailure(call: Call<SearchSdsModel?>, t: Throwable) {
                // Transport failures report an empty string, with no detail from the Throwable.
                callback.onDataFailure("")
            }
        })
    }

}
