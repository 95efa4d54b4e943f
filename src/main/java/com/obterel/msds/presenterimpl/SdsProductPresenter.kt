/*
 * Connects a product screen to its repository for four requests: sharing a link, faxing, adding or
 * removing a favourite, and downloading a file. Each method shows the view's loader, then passes
 * the repository an anonymous callback along with the caller's arguments, unchanged. Each handled
 * callback hides the loader before forwarding the result or message to the view method of the same
 * name. All four requests share one callback interface, so every callback object also carries
 * empty bodies for the three success methods that belong to the other requests. The presenter
 * keeps no state; the repository and view arrive with every call.
 */
package com.obterel.msds.presenterimpl

import com.obterel.msds.model.FavAddRemoveModel
import com.obterel.msds.model.FaxModel
import com.obterel.msds.model.SdsProductModel
import com.obterel.msds.presenters.ISdsProductPresenter
import com.obterel.msds.repositories.SdsProductRepository
import com.obterel.msds.repositorycallbacks.SdsProductRepositoryCallback
import com.obterel.msds.views.SdsProductView
import okhttp3.ResponseBody
import java.io.UnsupportedEncodingException

/**
 * Has no fields, so each call's callback captures its own view, and results reach the view that
 * started that request.
 */
class SdsProductPresenter : ISdsProductPresenter {
    override fun shareUrlField(
        repository: SdsProductRepository, view: SdsProductView, email: String?, password: String?,
        apiKey: String?, clientId: String?, productId: String?
    ) {
        // Shown before the request is handed off, and hidden again in every callback body below
        // that calls into the view, so the view must handle a hide after each show.
        view.showLoader()
        repository.shareUrlField(object : SdsProductRepositoryCallback {
            // Failure and error messages stay separate, so the view decides how each kind is
            // presented; both clear the loader first.
            override fun onDataFailure(msg: String) {
                view.hideLoader()
                view.onDataFailure(msg)
            }

            override fun showError(msg: String) {
                view.hideLoader()
                view.showError(msg)
            }

            override fun onShareUrlSuccess(sdsProductModel: SdsProductModel) {
                view.hideLoader()
                view.onShareUrlSuccess(sdsProductModel)
            }

            // Empty because this method forwards only the share result; the shared interface still
            // requires these methods.
            override fun onFaxSuccess(faxModel: FaxModel) {
            }

            override fun onAddRemoveSuccess(favAddRemoveModel: FavAddRemoveModel) {
            }

            override fun onDownloadSuccess(body: ResponseBody?) {
            }

        }, email, password, apiKey, clientId, productId)
    }

    /**
     * Follows the same pattern as shareUrlField; the fax number is simply added as the last
     * repository argument.
     */
    override fun faxField(
        repository: SdsProductRepository, view: SdsProductView, email: String?, password: String?,
        apiKey: String?, clientId: String?, productId: String?,
        faxNo: String?
    ) {
        view.showLoader()
        repository.faxField(object : SdsProductRepositoryCallback {
            override fun onDataFailure(msg: String) {
                view.hideLoader()
                view.onDataFailure(msg)
            }

            override fun showError(msg: String) {
                view.hideLoader()
                view.showError(msg)
            }

            override fun onShareUrlSuccess(sdsProductModel: SdsProductModel) {
            }

            // Only this success path forwards to the view here; share, favourite and download
            // results are ignored.
            override fun onFaxSuccess(faxModel: FaxModel) {
                view.hideLoader()
                view.onFaxSuccess(faxModel)
            }

            override fun onAddRemoveSuccess(favAddRemoveModel: FavAddRemoveModel) {
            }

            override fun onDownloadSuccess(body: ResponseBody?) {
            }

        }, email, password, apiKey, clientId, productId, faxNo)
    }

    /**
     * The annotation declares the checked exception for Java callers; the body itself only shows
     * the loader and delegates to the repository.
     */
    @Throws(UnsupportedEncodingException::class)
    override fun addRemoveField(
        repository: SdsProductRepository, view: SdsProductView, email: String?, password: String?,
        apiKey: String?, clientId: String?, productId: String?,
        action: String?
    ) {
        // The action string is passed through without checks, so any add-or-remove choice is made
        // by the repository and its caller.
        view.showLoader()
        repository.addRemoveField(object : SdsProductRepositoryCallback {
            override fun onDataFailure(msg: String) {
                view.hideLoader()
                view.onDataFailure(msg)
            }

            override fun showError(msg: String) {
                view.hideLoader()
                view.showError(msg)
            }

            override fun onShareUrlSuccess(sdsProductModel: SdsProductModel) {
            }

            override fun onFaxSuccess(faxModel: FaxModel) {
            }

            override fun onAddRemoveSuccess(favAddRemoveModel: FavAddRemoveModel) {
                view.hideLoader()
                view.onAddRemoveSuccess(favAddRemoveModel)
            }

            override fun onDownloadSuccess(body: ResponseBody?) {
            }

        }, email, password, apiKey, clientId, productId, action)
    }

    /**
     * Takes a URL and a password instead of the account fields, and forwards exactly those two to
     * the repository.
     */
    override fun downloadFile(
        repository: SdsProductRepository, view: SdsProductView,
        url: String?, password: String?
    ) {
        view.showLoader()
        repository.downloadFile(object : SdsProductRepositoryCallback {
            override fun onDataFailure(msg: String) {
                view.hideLoader()
                view.onDataFailure(msg)
            }

            override fun showError(msg: String) {
                view.hideLoader()
                view.showError(msg)
            }

            override fun onShareUrlSuccess(sdsProductModel: SdsProductModel) {
            }

            override fun onFaxSuccess(faxModel: FaxModel) {
            }

            override fun onAddRemoveSuccess(favAddRemoveModel: FavAddRemoveModel) {
            }

            // The body is nullable and passed through as is, so the view must handle a null
            // download body.
            override fun onDownloadSuccess(body: ResponseBody?) {
                view.hideLoader()
                view.onDownloadSuccess(body)
            }

        }, url, password)
    }
}
