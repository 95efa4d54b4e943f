/*
 * Drives the settings screen's server calls. Each method checks connectivity, then enqueues one
 * Retrofit request on ApiClient.sbAppInterface and routes the asynchronous result back to the
 * SettingsView held in settingView. When offline, a method shows the internet-connection error
 * string and sends nothing. String arguments are form-encoded as UTF-8 before sending, while
 * JsonObject arguments pass through as given. For the JSON calls, a successful HTTP reply whose
 * body has success set hands that body to the matching view callback. systemField, getBindersField
 * and getSyncField also show and hide the loader, which the sync-task, download and confirm
 * methods never touch.
 */
package com.obterel.msds.ui.dashboard.menu.settings

import android.util.Log

import com.google.gson.JsonObject
import com.obterel.msds.BaseUseCaseImpl
import com.obterel.msds.R
import com.obterel.msds.model.ClientSytemModel
import com.obterel.msds.model.ForgotPasswordModel
import com.obterel.msds.model.GetSyncModel
import com.obterel.msds.rest.ApiClient

import java.net.URLEncoder

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements SettingsPresenter for one SettingsView; the same view is handed to BaseUseCaseImpl
 * and also stored in settingView, and the context and commonUtils used below are not declared in
 * this class.
 */
class SettingsImpl(settingView: SettingsView)
    : BaseUseCaseImpl(settingView), SettingsPresenter {

    /**
     * Nullable, so every callback reaches the view through ?. and a null view turns each call into
     * a no-op; it is set once in init and not reassigned in this class.
     */
    private var settingView: SettingsView? = null

    init {
        this.settingView = settingView
    }

    /**
     * Sends the fixed string getClient with the four encoded credentials; the result reaches
     * onClientSuccess, or showError with the server's message when success is false.
     */
    override fun systemField(email: String?, password: String?, apiKey: String?, clientId: String?) {
        if (commonUtils.isNetworkAvailable()) {
            settingView?.showLoader()
            // URLEncoder uses form encoding, so a password such as "a b&c" is sent as "a+b%26c";
            // the first argument is a fixed literal rather than caller input.
            ApiClient.sbAppInterface.getClient("getClient",
                URLEncoder.encode(email,"UTF-8"),
                URLEncoder.encode(password,"UTF-8"),
                URLEncoder.encode(apiKey,"UTF-8"),
                URLEncoder.encode(clientId,"UTF-8"))
                .enqueue(object : Callback<ClientSytemModel> {
                    override fun onResponse(call: Call<ClientSytemModel>,
                                            response: Response<ClientSytemModel>) {
                        // hideLoader runs before the body is inspected, so the loader is cleared
                        // on every reply delivered here, whatever its status.
                        settingView?.hideLoader()
                        if (response.isSuccessful) {
                            if (response.body()!!.success)
                                settingView?.onClientSuccess(response.body()!!)
                            else {
                                settingView?.showError(response.body()!!.message)
                            }
                        }
                    }
                    // Retrofit calls this when no usable HTTP reply was obtained, such as a
                    // connection error or a body that could not be converted; the Throwable is
                    // dropped and a generic string resource is shown.
                    override fun onFailure(call: Call<ClientSytemModel>, t: Throwable) {
                        settingView?.hideLoader()
                        settingView?.showError(context.resources.getString(R.string.something_went_wrong))
                    }
                })
        } else {
            // Offline path: no request is made and showLoader was never called, so there is
            // nothing to hide.
            settingView?.showError(context.resources.getString(R.string.internet_connection_error))
        }
    }

    /**
     * Same flow as systemField, and it sends the same getClient string, but through
     * getBindersForClient with clientJson appended unencoded; success goes to
     * onBinderForClientSuccess.
     */
    override fun getBindersField(email: String?, password: String?, apiKey: String?,
                                 clientId: String?,clientJson: JsonObject?) {
        if (commonUtils.isNetworkAvailable()) {
            settingView?.showLoader()
            ApiClient.sbAppInterface.getBindersForClient("getClient",
                URLEncoder.encode(email,"UTF-8"),
                URLEncoder.encode(password,"UTF-8"),
                URLEncoder.encode(apiKey,"UTF-8"),
                URLEncoder.encode(clientId,"UTF-8"),
                clientJson)
                .enqueue(object : Callback<ClientSytemModel> {
                    override fun onResponse(call: Call<ClientSytemModel>,
                                            response: Response<ClientSytemModel>) {
                        settingView?.hideLoader()
                        if (response.isSuccessful) {
                            if (response.body()!!.success)
                                settingView?.onBinderForClientSuccess(response.body()!!)
                            else {
                                settingView?.showError(response.body()!!.message)
                            }
                        }
                    }
                    override fun onFailure(call: Call<ClientSytemModel>, t: Throwable) {
                        settingView?.hideLoader()
                        settingView?.showError(context.resources.getString(R.string.something_went_wrong))
                    }
                })
        } else {
            settingView?.showError(context.resources.getString(R.string.internet_connection_error))
        }

    }

    /**
     * Sends the string getSyncTask, the encoded credentials, both JsonObject arguments as given
     * and a trailing literal "1"; no loader is shown, so the view gets no progress signal from
     * this call.
     */
    override fun getSyncTaskForHashField(email: String?, password: String?, apiKey: String?,
                                         clientId: String?,
                                         clientDataJson: JsonObject?,
                                         clientPrefJson: JsonObject?) {
        if (commonUtils.isNetworkAvailable()) {
            ApiClient.sbAppInterface.getSyncTaskForHash(
                "getSyncTask",
                URLEncoder.encode(email,"UTF-8"),
                URLEncoder.encode(password,"UTF-8"),
                URLEncoder.encode(apiKey,"UTF-8"),
                URLEncoder.encode(clientId,"UTF-8"),
                clientDataJson,
                clientPrefJson,
                "1")
                .enqueue(object : Callback<GetSyncModel> {
                    override fun onResponse(call: Call<GetSyncModel>, response: Response<GetSyncModel>) {
                        // The view hears from this callback only when the HTTP status is 2xx and
                        // the body's success is true; any other reply ends here without a message,
                        // unlike systemField.
                        if (response.isSuccessful) {
                            if (response.body()!!.success)
                                settingView?.onSyncHashSuccess(response.body()!!)
                        }
                    }
                    // Failure shows the generic error; there is no loader to hide here.
                    override fun onFailure(call: Call<GetSyncModel>, t: Throwable) {
                        settingView?.showError(context.resources.getString(R.string.something_went_wrong))
                    }
                })
        } else {
            settingView?.showError(context.resources.getString(R.string.internet_connection_error))
        }

    }

    /**
     * Same as getSyncTaskForHashField, with metadataJson placed before the client data and
     * preferences; a successful result goes to onSyncDownloadSuccess.
     */
    override fun getSyncTaskForDownloadField(email: String?, password: String?, apiKey: String?,
                                                    clientId: String?, metadataJson: JsonObject?,
                                                    clientDataJson: JsonObject?,
                                                    clientPrefJson: JsonObject?) {
        if (commonUtils.isNetworkAvailable()) {
            ApiClient.sbAppInterface.getSyncTaskForDownload(
                "getSyncTask",
                URLEncoder.encode(email,"UTF-8"),
                URLEncoder.encode(password,"UTF-8"),
                URLEncoder.encode(apiKey,"UTF-8"),
                URLEncoder.encode(clientId,"UTF-8"),
                metadataJson,
                clientDataJson,
                clientPrefJson,
                "1")
                .enqueue(object : Callback<GetSyncModel>{
                    override fun onResponse(call: Call<GetSyncModel>, response: Response<GetSyncModel>) {
                        if (response.isSuccessful) {
                            if (response.body()!!.success)
                                settingView?.onSyncDownloadSuccess(response.body()!!)
                        }
                    }

                    override fun onFailure(call: Call<GetSyncModel>, t: Throwable) {
                        settingView?.showError(context.resources.getString(R.string.something_went_wrong))
                    }

                })

        } else {
            settingView?.showError(context.resources.getString(R.string.internet_connection_error))
        }
    }

    /**
     * Adds progressJson between metadataJson and clientDataJson; the positional order must match
     * getSyncTaskForBatchDownload's parameters, because swapped JsonObject arguments still
     * compile.
     */
    override fun getSyncTaskForBatchDownloadField(email: String?, password: String?,
                                                         apiKey: String?, clientId: String?,
                                                         metadataJson: JsonObject?,
                                                         progressJson: JsonObject?,
                                                         clientDataJson: JsonObject?,
                                                         clientPrefJson: JsonObject?) {
        if (commonUtils.isNetworkAvailable()) {
            ApiClient.sbAppInterface.getSyncTaskForBatchDownload(
                "getSyncTask",
                URLEncoder.encode(email,"UTF-8"),
                URLEncoder.encode(password,"UTF-8"),
                URLEncoder.encode(apiKey,"UTF-8"),
                URLEncoder.encode(clientId,"UTF-8"),
                metadataJson,
                progressJson,
                clientDataJson,
                clientPrefJson,
                "1")
                .enqueue(object : Callback<GetSyncModel>{
                    override fun onResponse(call: Call<GetSyncModel>, response: Response<GetSyncModel>) {
                        if (response.isSuccessful) {
                            if (response.body()!!.success)
                                settingView?.onSyncBatchDownloadSuccess(response.body()!!)
                        }
                    }

                    override fun onFailure(call: Call<GetSyncModel>, t: Throwable) {
                        settingView?.showError(context.resources.getString(R.string.something_went_wrong))
                    }

                })

        } else {
            settingView?.showError(context.resources.getString(R.string.internet_connection_error))
        }
    }

    /**
     * Fetches a raw ResponseBody from a caller-built URL instead of sending form-encoded
     * credentials, and it neither checks a success flag nor shows a loader.
     */
    override fun downloadFile(url: String?, password: String?) {
        if (commonUtils.isNetworkAvailable()) {
            // url must be non-null, since !! throws before any request is made. The URL is passed
            // as given, without encoding; the password goes in the request body.
            ApiClient.sbAppInterface.downloadFileByUrl(url!!, password)
                .enqueue(object : Callback<ResponseBody?> {
                    override fun onResponse(
                        call: Call<ResponseBody?>,
                        response: Response<ResponseBody?>
                    ) {
                        if (response.isSuccessful) {
                            // The URL comes from the OkHttp response's request, which after
                            // redirects is the last request made, so it can differ from url.
                            settingView?.onDownloadSuccess(response.body(), response.raw().request().url().toString())
                        } else {
                            // Builds the message from the HTTP reason phrase and the error body
                            // text: a 404 with reason Not Found and body "missing" gives "Message:
                            // Not Found, Error: missing". A null errorBody prints as null.
                            settingView?.showError(
                                "Message: " + response.message() + ", " +
                                        "Error: " + response.errorBody()?.string()
                            )
                        }
                    }

                    // Logs the exception message and shows it directly instead of a string
                    // resource; a null message appears as "Message : null".
                    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                        Log.e(
                            "In SettingImpl",
                            "In Failure: Excp Msg -> " + t.message
                        )
                        settingView?.showError("Message : " + t.message)
                    }
                })

        } else {
            settingView?.showError(context.resources.getString(R.string.internet_connection_error))
        }
    }

    /**
     * Sends the string confirmSDSDownload and encodes taskId and downloadId like the credentials;
     * ForgotPasswordModel is reused as the reply type, and its success flag gates
     * onConfirmDownloadSuccess.
     */
    override fun confirmDownloadField(email: String?, password: String?, apiKey: String?,
                                             clientId: String?, taskId: String?, downloadId: String?) {
        if (commonUtils.isNetworkAvailable()) {
            ApiClient.sbAppInterface.confirmDownload("confirmSDSDownload",
                URLEncoder.encode(email,"UTF-8"),
                URLEncoder.encode(password,"UTF-8"),
                URLEncoder.encode(apiKey,"UTF-8"),
                URLEncoder.encode(clientId,"UTF-8"),
                URLEncoder.encode(taskId,"UTF-8"), URLEncoder.encode(downloadId,"UTF-8"))
                .enqueue(object : Callback<ForgotPasswordModel> {
                    override fun onResponse(call: Call<ForgotPasswordModel>,
                                            response: Response<ForgotPasswordModel>) {
                        if (response.isSuccessful) {
                            if (response.body()!!.success) {
                                settingView?.onConfirmDownloadSuccess(response.body()!!)
                            }
                        }
                    }
                    override fun onFailure(call: Call<ForgotPasswordModel>, t: Throwable) {
                        settingView?.showError(context.resources.getString(R.string.something_went_wrong))
                    }
                })
        } else {
            settingView?.showError(context.resources.getString(R.string.internet_connection_error))
        }
    }

    /**
     * Sends a getSync request with clientJson and the literal "1", showing the loader before the
     * request is enqueued.
     */
    override fun getSyncField(email: String?, password: String?, apiKey: String?, clientId: String?,
                              clientJson: JsonObject?) {
        if (commonUtils.isNetworkAvailable()) {
            settingView?.showLoader()
            ApiClient.sbAppInterface.getSync("getSync",
                URLEncoder.encode(email,"UTF-8"),
                URLEncoder.encode(password,"UTF-8"),
                URLEncoder.encode(apiKey,"UTF-8"),
                URLEncoder.encode(clientId,"UTF-8"),
                clientJson,
                "1")
                .enqueue(object : Callback<GetSyncModel> {
                    override fun onResponse(call: Call<GetSyncModel>, response: Response<GetSyncModel>) {
                        // Unlike the other JSON calls here, every branch hides the loader and then
                        // reports something: the body on success, the server message when success
                        // is false, and the generic error for a non-2xx status.
                        if (response.isSuccessful) {
                            if (response.body()!!.success) {
                                settingView?.hideLoader()
                                settingView?.onSyncSuccess(response.body()!!)
                            } else {
                                settingView?.hideLoader()
                                settingView?.showError(response.body()!!.message)
                            }
                        } else {
                            settingView?.hideLoader()
                            settingView?.showError(context.resources.getString(R.string.something_went_wrong))
                        }
                    }

                    override fun onFailure(call: Call<GetSyncModel>, t: Throwable) {
                        settingView?.hideLoader()
                        settingView?.showError(context.resources.getString(R.string.something_went_wrong))
                    }

                })
        } else {
            settingView?.showError(context.resources.getString(R.string.internet_connection_error))
        }
    }
}
