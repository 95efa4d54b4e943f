/*
 * Declares the Retrofit HTTP API for the app's server, covering registration, login, SDS search
 * and details, offline sync, favorites, sharing, fax, password recovery, downloads and image
 * upload. Nearly every endpoint posts to iPhoneAPI.php, and the caller's method query value picks
 * the server operation. userName, apiKey and clientId go in the query string, while password goes
 * in the request body. Each method returns an unstarted Call that the caller runs once, as
 * SignUpRepository enqueues userRegister.
 */
package com.obterel.msds.rest

import com.google.gson.JsonObject
import com.obterel.msds.model.AddUpcResponse
import com.obterel.msds.model.ClientSytemModel
import com.obterel.msds.model.FavAddRemoveModel
import com.obterel.msds.model.FavoriteSdsModel
import com.obterel.msds.model.FaxModel
import com.obterel.msds.model.ForgotPasswordModel
import com.obterel.msds.model.GetSyncModel
import com.obterel.msds.model.LoginModel
import com.obterel.msds.model.RegisterModel
import com.obterel.msds.model.SdsDetailsModel
import com.obterel.msds.model.SdsProductModel
import com.obterel.msds.model.SearchSdsModel
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Makes Kotlin emit the generic types in these signatures without wildcards, so Retrofit sees
 * exact types such as Call<RegisterModel> when it builds each method.
 */
@JvmSuppressWildcards
interface SBAppInterface {
    @FormUrlEncoded
    @POST("iPhoneAPI.php")
    fun userRegister(
        @Query("method") queryName: String,
        @Query("firstName") fName: String?,
        @Query("lastName") lName: String?,
        @Query("userName") email: String?,
        @Field("password") password: String?
    ): Call<RegisterModel>

    @FormUrlEncoded
    @POST("iPhoneAPI.php")
    fun userLogin(
        @Query("method") queryName: String,
        @Query("userName") email: String?,
        @Field("password") password: String?,
        @Query("apiKey") apiKey: String?,
        @Query("clientId") clientId: String?
    ): Call<LoginModel>

    /**
     * The scanned code goes in the upc query value, and clientSelected carries a JsonObject
     * converted to a query string.
     */
    @FormUrlEncoded
    @POST("iPhoneAPI.php")
    fun searchQr(
        @Query("method") queryName: String,
        @Query("userName") email: String?,
        @Field("password") password: String?,
        @Query("apiKey") apiKey: String?,
        @Query("clientId") clientId: String?,
        @Query("upc") searchQuery: String?,
        @Query("clientSelected") clientJson: JsonObject?
    ): Call<SearchSdsModel>

    /**
     * Same shape and result type as searchQr, but the text goes in searchTerm instead of upc.
     */
    @FormUrlEncoded
    @POST("iPhoneAPI.php")
    fun searchSds(
        @Query("method") queryName: String,
        @Query("userName") email: String?,
        @Field("password") password: String?,
        @Query("apiKey") apiKey: String?,
        @Query("clientId") clientId: String?,
        @Query("searchTerm") searchQuery: String?,
        @Query("clientSelected") clientJson: JsonObject?
    ): Call<SearchSdsModel>

    /**
     * Fetches one SDS record by its idTblMsdsU value.
     */
    @FormUrlEncoded
    @POST("iPhoneAPI.php")
    fun getSdsDetails(
        @Query("method") queryName: String,
        @Query("userName") email: String?,
        @Field("password") password: String?,
        @Query("apiKey") apiKey: String?,
        @Query("clientId") clientId: String?,
        @Query("idTblMsdsU") pId: String?
    ): Call<SdsDetailsModel>

    /**
     * The four getSync variants share the credentials, filesAsArray and the GetSyncModel result,
     * and differ only in the JSON objects they add. This one sends just clientPreferences.
     */
    @FormUrlEncoded
    @POST("iPhoneAPI.php")
    fun getSync(
        @Query("method") queryName: String,
        @Query("userName") email: String?,
        @Field("password") password: String?,
        @Query("apiKey") apiKey: String?,
        @Query("clientId") clientId: String?,
        @Query("clientPreferences") clientPrefJson: JsonObject?,
        @Query("filesAsArray") filesAsArray: String?
    ): Call<GetSyncModel>

    /**
     * Adds offlineMetadata and clientData to what getSync sends.
     */
    @FormUrlEncoded
    @POST("iPhoneAPI.php")
    fun getSyncTaskForDownload(
        @Query("method") queryName: String,
        @Query("userName") email: String?,
        @Field("password") password: String?,
        @Query("apiKey") apiKey: String?,
        @Query("clientId") clientId: String?,
        @Query("offlineMetadata") metadataJson: JsonObject?,
        @Query("clientData") clientDataJson: JsonObject?,
        @Query("clientPreferences") clientPrefJson: JsonObject?,
        @Query("filesAsArray") filesAsArray: String?
    ): Call<GetSyncModel>

    /**
     * Extends getSyncTaskForDownload with offlineProgress, placed between metadata and clientData,
     * so positional calls must keep that argument order.
     */
    @FormUrlEncoded
    @POST("iPhoneAPI.php")
    fun getSyncTaskForBatchDownload(
        @Query("method") queryName: String,
        @Query("userName") email: String?,
        @Field("password") password: String?,
        @Query("apiKey") apiKey: String?,
        @Query("clientId") clientId: String?,
        @Query("offlineMetadata") metadataJson: JsonObject?,
        @Query("offlineProgress") progressJson: JsonObject?,
        @Query("clientData") clientDataJson: JsonObject?,
        @Query("clientPreferences") clientPrefJson: JsonObject?,
        @Query("filesAsArray") filesAsArray: String?
    ): Call<GetSyncModel>

    /**
     * Sends clientData and clientPreferences but no offline metadata or progress.
     */
    @FormUrlEncoded
    @POST("iPhoneAPI.php")
    fun getSyncTaskForHash(
        @Query("method") queryName: String,
        @Query("userName") email: String?,
        @Field("password") password: String?,
        @Query("apiKey") apiKey: String?,
        @Query("clientId") clientId: String?,
        @Query("clientData") clientData: JsonObject?,
        @Query("clientPreferences") clientPrefJson: JsonObject?,
        @Query("filesAsArray") filesAsArray: String?
    ): Call<GetSyncModel>

    /**
     * Attaches a upc and notes to the record named by idTblMsdsU. The reply type is shared with
     * uploadImage.
     */
    @FormUrlEncoded
    @POST("iPhoneAPI.php")
    fun addUpcToSds(
        @Query("method") queryName: String,
        @Query("userName") email: String?,
        @Field("password") password: String?,
        @Query("apiKey") apiKey: String?,
        @Query("clientId") clientId: String?,
        @Query("idTblMsdsU") idTblMsdsU: String?,
        @Query("upc") upc: String?,
        @Query("notes") notes: String?
    ): Call<AddUpcResponse>

    /**
     * Requests share data for one record, decoded as SdsProductModel.
     */
    @FormUrlEncoded
    @POST("iPhoneAPI.php")
    fun productShareData(
        @Query("method") queryName: String,
        @Query("userName") email: String?,
        @Field("password") password: String?,
        @Query("apiKey") apiKey: String?,
        @Query("clientId") clientId: String?,
        @Query("idTblMsdsU") pId: String?
    ): Call<SdsProductModel>

    /**
     * A free-form action string chooses the favorites operation on the idTblMsdsU record.
     */
    @FormUrlEncoded
    @POST("iPhoneAPI.php")
    fun userAddRemoveFav(
        @Query("method") queryName: String,
        @Query("userName") email: String?,
        @Field("password") password: String?,
        @Query("apiKey") apiKey: String?,
        @Query("clientId") clientId: String?,
        @Query("idTblMsdsU") pId: String?,
        @Query("action") action: String?
    ): Call<FavAddRemoveModel>

    /**
     * Both getClient and getBindersForClient decode into ClientSytemModel. This one sends only
     * credentials, while the other adds a clientSelected object.
     */
    @FormUrlEncoded
    @POST("iPhoneAPI.php")
    fun getClient(
        @Query("method") queryName: String,
        @Query("userName") email: String?,
        @Field("password") password: String?,
        @Query("apiKey") apiKey: String?,
        @Query("clientId") clientId: String?
    ): Call<ClientSytemModel>

    /**
     * The faxNumber is passed through as given, with no format check here.
     */
    @FormUrlEncoded
    @POST("iPhoneAPI.php")
    fun userFax(
        @Query("method") queryName: String,
        @Query("userName") email: String?,
        @Field("password") password: String?,
        @Query("apiKey") apiKey: String?,
        @Query("clientId") clientId: String?,
        @Query("idTblMsdsU") pId: String?,
        @Query("faxNumber") faxNo: String?
    ): Call<FaxModel>


    /**
     * The only GET: it carries just method and userName, with no password, apiKey or clientId, so
     * it has no form body.
     */
    @GET("iPhoneAPI.php")
    fun userForgotPassword(
        @Query("method") queryName: String,
        @Query("userName") email: String?
    ): Call<ForgotPasswordModel>

    /**
     * Sends taskId and downloadId, and the reply is decoded with the same ForgotPasswordModel as
     * userForgotPassword.
     */
    @FormUrlEncoded
    @POST("iPhoneAPI.php")
    fun confirmDownload(
        @Query("method") queryName: String,
        @Query("userName") email: String?,
        @Field("password") password: String?,
        @Query("apiKey") apiKey: String?,
        @Query("clientId") clientId: String?,
        @Query("taskId") taskId: String?,
        @Query("downloadId") downloadId: String?
    ): Call<ForgotPasswordModel>

    /**
     * Requests the favorites list using only the credential parameters.
     */
    @FormUrlEncoded
    @POST("iPhoneAPI.php")
    fun userGetFavorites(
        @Query("method") queryName: String,
        @Query("userName") email: String?,
        @Field("password") password: String?,
        @Query("apiKey") apiKey: String?,
        @Query("clientId") clientId: String?
    ): Call<FavoriteSdsModel>

    @FormUrlEncoded
    @POST("iPhoneAPI.php")
    fun getBindersForClient(
        @Query("method") queryName: String,
        @Query("userName") email: String?,
        @Field("password") password: String?,
        @Query("apiKey") apiKey: String?,
        @Query("clientId") clientId: String?,
        @Query("clientSelected") clientJson: JsonObject?
    ): Call<ClientSytemModel>

    @FormUrlEncoded
    @POST
    @Streaming
    fun downloadFileByUrl(
        @Url fileUrl: String,
        @Field("password") password: String?
    ): Call<ResponseBody>

    @Multipart
    @POST("iPhoneAPI.php")
    fun uploadImage(
        @Query("method") queryName: String,
        @Query("userName") email: String?,
        @Part("password") password: RequestBody?,
        @Query("apiKey") apiKey: String?,
        @Query("clientId") clientId: String?,
        @Query("file_name") fileName: String,
        @Query("file_md5") fileMd5: String,
        @Query("file_size") fileSize: String,
        @Query("submission_id") submissionId: String,
        @Part filePart: MultipartBody.Part
    ): Call<AddUpcResponse>
}
