/*
 * Sends two kinds of request through the shared Retrofit interface from ApiClient: a notes and UPC
 * submission, and a multipart image upload. Each call passes an action name first, then the
 * URL-encoded credentials, and is enqueued asynchronously. Results go to
 * NotesSdsRepositoryCallback, with separate success and failure methods for each request. Both
 * methods reassign apiService and responseData, so a later call replaces the stored Call of an
 * earlier one.
 */
package com.obterel.msds.repositories

import com.obterel.msds.model.AddUpcResponse
import com.obterel.msds.repositorycallbacks.NotesSdsRepositoryCallback
import com.obterel.msds.rest.ApiClient
import com.obterel.msds.rest.SBAppInterface
import java.io.File
import java.net.URLEncoder
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotesSdsRepository {
  var TAG = "NotesSdsRepository"
  private lateinit var apiService: SBAppInterface

  private lateinit var responseData: Call<AddUpcResponse>

  fun notesField(callback: NotesSdsRepositoryCallback,
                 email: String?,
                 password: String?,
                 apiKey: String?,
                 clientId: String?,
                 idTblMsdsU: String?,
                 upc: String?, notes: String?) {
    apiService = ApiClient.sbAppInterface
    // Only the four credential values are URL-encoded; idTblMsdsU, upc and notes are passed as
    // given.
    responseData = apiService.addUpcToSds(
      "addUPCtoSDS", URLEncoder.encode(email,"UTF-8"),
      URLEncoder.encode(password,"UTF-8"),
      URLEncoder.encode(apiKey,"UTF-8"),
      URLEncoder.encode(clientId,"UTF-8"),idTblMsdsU,upc,notes)
    responseData.enqueue(object : Callback<AddUpcResponse> {
      override fun onFailure(call: Call<AddUpcResponse>, t: Throwable) {
        // A transport failure gives no reason, just an empty message.
        callback.onDataFailure("")
      }

      override fun onResponse(
        call: Call<AddUpcResponse>,
        response: Response<AddUpcResponse>
      ) {
        // success must be exactly true, so a null or false flag in an HTTP 200 body takes the
        // failure branch.
        if (response.isSuccessful && response.body()!!.success == true) {
          callback.onDataSuccess(response.body()!!)
        } else {
          // For non-2xx responses Retrofit's body() is null, so HTTP errors always report an empty
          // message.
          if (response.body()?.message != null)
            callback.onDataFailure(response.body()!!.message!!)
          else
            callback.onDataFailure("")
        }
      }
    })
  }

  fun uploadImage(callback: NotesSdsRepositoryCallback, email: String?, password: String?, apiKey: String?, clientId: String?,
                  imagePath: String?, fileName: String?, fileMd5: String?, fileSize: String?, submissionId: String?)
  {
    val file=File(imagePath)

    // When no file exists at imagePath, no request is made and no callback is ever invoked.
    if (file.exists()) {
      apiService = ApiClient.sbAppInterface
      val requestFile = RequestBody.create(MediaType.parse("image/*"), file)
      // The file goes in a multipart part named "image", under its own file name.
      val body = MultipartBody.Part.createFormData("image", file.name, requestFile)

      responseData = apiService.uploadImage(
        "uploadImageForUPC", URLEncoder.encode(email, "UTF-8"),
        RequestBody.create(MediaType.parse("text/plain"), URLEncoder.encode(password, "UTF-8")),
        URLEncoder.encode(apiKey, "UTF-8"),
        URLEncoder.encode(clientId, "UTF-8"),
        fileName!!, fileMd5!!, fileSize!!, submissionId!!, body
      )

      responseData.enqueue(object : Callback<AddUpcResponse> {
        override fun onFailure(call: Call<AddUpcResponse>, t: Throwable) {
          callback.onDataUploadImageFailure("")
        }

        override fun onResponse(
          call: Call<AddUpcResponse>,
          response: Response<AddUpcResponse>
        ) {
          // Two bodies count as success: success true, or success absent or false with error
          // explicitly false. For example, {success=null, error=false} reaches
          // onDataUploadImageSuccess through the second branch.
          if (response.isSuccessful && response.body()!!.success != null &&response.body()!!.success!!) {
            callback.onDataUploadImageSuccess(response.body()!!)
          } else if(response.isSuccessful && response.body()!!.error != null &&!response.body()!!.error!!){
            callback.onDataUploadImageSuccess(response.body()!!)
          }
          else {
            // An error=true or error=null body with no true success falls through to here.
            if (response.body()?.message != null)
              callback.onDataUploadImageFailure(response.body()!!.message!!)
            else
              callback.onDataUploadImageFailure("")
          }
        }
      })
    }
  }

}
