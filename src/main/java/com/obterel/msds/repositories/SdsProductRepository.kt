/*
 * Sends four kinds of asynchronous requests through the API interface from ApiClient: a product
 * share URL, a fax request, a favorite update and a file download. Each method first fetches the
 * interface. It builds a Call, with the form fields URL-encoded as UTF-8, stores it in that
 * method's own field and enqueues it. Results go to the SdsProductRepositoryCallback passed in: a
 * successful response with the body's success flag set goes to a method-specific success callback,
 * a false flag or non-2xx code goes to showError, and a transport failure goes to onDataFailure.
 * The methods share no state beyond these fields, so they can be called in any order.
 */
package com.obterel.msds.repositories

import android.util.Log

import com.obterel.msds.model.FavAddRemoveModel
import com.obterel.msds.model.FaxModel
import com.obterel.msds.model.SdsProductModel
import com.obterel.msds.repositorycallbacks.SdsProductRepositoryCallback
import com.obterel.msds.rest.ApiClient
import com.obterel.msds.rest.SBAppInterface

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SdsProductRepository {
    /**
     * Reassigned from ApiClient.sbAppInterface at the top of every method, so it is always
     * initialized before any use in this class.
     */
    private lateinit var apiService: SBAppInterface

    /**
     * Each Call field keeps only the most recent request of its kind; a new call replaces the
     * reference without cancelling the earlier one.
     */
    private lateinit var shareData: Call<SdsProductModel>
    private lateinit var faxData: Call<FaxModel>
    private lateinit var addRemoveFavData: Call<FavAddRemoveModel>
    private lateinit var downloadData: Call<ResponseBody>

    /**
     * Used only by the log lines in downloadFile.
     */
    var TAG = "SdsProductRepository"

    /**
     * Requests share data for one product with action "getMSDSUrlShareData" and hands the parsed
     * SdsProductModel to onShareUrlSuccess.
     */
    fun shareUrlField(
        callback: SdsProductRepositoryCallback, email: String?, password: String?,
        apiKey: String?, clientId: String?, productId: String?
    ) {
        apiService = ApiClient.sbAppInterface
        shareData = apiService.productShareData("getMSDSUrlShareData",
            URLEncoder.encode(email, "UTF-8"),
            URLEncoder.encode(password, "UTF-8"),
            URLEncoder.encode(apiKey, "UTF-8"),
            URLEncoder.encode(clientId, "UTF-8"),
            URLEncoder.encode(productId, "UTF-8"))

        shareData.enqueue(object : Callback<SdsProductModel?> {
            override fun onResponse(call: Call<SdsProductModel?>, response: Response<SdsProductModel?>) {
                if (response.isSuccessful) {
                    // An HTTP success can still carry a false success flag; then the server's own
                    // message is shown instead.
                    if (response.body()!!.success) {
                        callback.onShareUrlSuccess(response.body()!!)
                    } else {
                        callback.showError(response.body()!!.message)
                    }
                } else {
                    // A non-2xx response has no parsed model here, so an empty message is
                    // reported.
                    callback.showError("")
                }
            }

            override fun onFailure(call: Call<SdsProductModel?>, t: Throwable) {
                // The Throwable is not passed on; the callback receives an empty string.
                callback.onDataFailure("")
            }
        })
    }

    /**
     * Same flow as shareUrlField with one extra encoded field, the fax number, sent under action
     * "addFaxRequest".
     */
    fun faxField(
        callback: SdsProductRepositoryCallback, email: String?, password: String?,
        apiKey: String?, clientId: String?, productId: String?, faxNo: String?
    ) {

        apiService = ApiClient.sbAppInterface
        faxData = apiService.userFax("addFaxRequest",
            URLEncoder.encode(email, "UTF-8"),
            URLEncoder.encode(password, "UTF-8"),
            URLEncoder.encode(apiKey, "UTF-8"),
            URLEncoder.encode(clientId, "UTF-8"),
            URLEncoder.encode(productId, "UTF-8"),
            URLEncoder.encode(faxNo, "UTF-8"))

        faxData.enqueue(object : Callback<FaxModel?> {
            override fun onResponse(call: Call<FaxModel?>, response: Response<FaxModel?>) {
                if (response.isSuccessful) {
                    if (response.body()!!.success) {
                        callback.onFaxSuccess(response.body()!!)
                        // Runs right after onFaxSuccess, so the server's message is also shown on
                        // success.
                        callback.showError(response.body()!!.message)
                    } else {
                        callback.showError(response.body()!!.message)
                    }
                } else {
                    callback.showError("")
                }
            }

            override fun onFailure(call: Call<FaxModel?>, t: Throwable) {
                callback.onDataFailure("")
            }
        })
    }

    /**
     * Declares the checked exception that URLEncoder.encode(String, String) declares, for Java
     * callers. The other methods make the same calls without this annotation.
     */
    @Throws(UnsupportedEncodingException::class)
    fun addRemoveField(
        callback: SdsProductRepositoryCallback, email: String?, password: String?,
        apiKey: String?, clientId: String?, productId: String?, action: String?
    ) {

        apiService = ApiClient.sbAppInterface
        // Action "updateFavorite" is sent with the encoded product id and the caller's action
        // string.
        addRemoveFavData = apiService.userAddRemoveFav("updateFavorite",
            URLEncoder.encode(email, "UTF-8"),
            URLEncoder.encode(password, "UTF-8"),
            URLEncoder.encode(apiKey, "UTF-8"),
            URLEncoder.encode(clientId, "UTF-8"),
            URLEncoder.encode(productId, "UTF-8"),
            URLEncoder.encode(action, "UTF-8"))

        addRemoveFavData.enqueue(object : Callback<FavAddRemoveModel?> {
            override fun onResponse(call: Call<FavAddRemoveModel?>, response: Response<FavAddRemoveModel?>) {
                if (response.isSuccessful) {
                    if (response.body()!!.success) {
                        callback.onAddRemoveSuccess(response.body()!!)
                        // As in faxField, the success callback comes first, then the server's
                        // message goes to showError.
                        callback.showError(response.body()!!.message)
                    } else {
                        callback.showError(response.body()!!.message)
                    }
                } else {
                    callback.showError("")
                }
            }

            override fun onFailure(call: Call<FavAddRemoveModel?>, t: Throwable) {
                callback.onDataFailure("")
            }
        })
    }

    fun downloadFile(callback: SdsProductRepositoryCallback, url: String?, password: String?) {

        apiService = ApiClient.sbAppInterface

        // The url must be non-null, and it is passed as is without URLEncoder, unlike the form
        // fields above; the password goes in the request body as given.
        downloadData = apiService.downloadFileByUrl(url!!, password)

        // Unlike the other methods, a successful response is not checked for a success flag; the
        // raw body is passed straight through.
        downloadData.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                if (response.isSuccessful) {
                    // Both outcomes log at error level under TAG.
                    Log.e(TAG, "Got the body for the file")
                    callback.onDownloadSuccess(response.body())
                } else {
                    Log.e(TAG, "Connection failed " + response.errorBody())
                    // The error text is built from the status code and reason phrase, e.g. a 404
                    // gives a message starting "Error Code: 404, Message: Not Found".
                    callback.showError("Error Code: " + response.code() + ", Message: " + response.message() + ", Error: " + response.errorBody())
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                // Only this method forwards the failure cause, as "Message : " followed by the
                // Throwable's message.
                callback.onDataFailure("Message : " + t.message)
            }
        })
    }

}
