/*
 * Runs one SDS details request for an AtGlanceView and keeps no state of its own. It shows the
 * loader, then hands the repository an anonymous callback along with the caller's arguments. Every
 * callback outcome hides the loader before forwarding to the matching view method.
 */
package com.obterel.msds.presenterimpl

import com.obterel.msds.model.SdsDetailsModel
import com.obterel.msds.presenters.IAtGlancePresenter
import com.obterel.msds.repositories.AtGlanceRepository
import com.obterel.msds.repositorycallbacks.AtGlanceRepositoryCallback
import com.obterel.msds.views.AtGlanceView

class AtGlancePresenter : IAtGlancePresenter{

    override fun getSdsDetailsField(repository: AtGlanceRepository, view: AtGlanceView, email:String?, password:String?, apiKey:String?, clientId: String?, productId:String?) {

        view.showLoader()

        repository.getSdsDetailsField(object : AtGlanceRepositoryCallback {

            override fun onDataSuccess(model: SdsDetailsModel) {
                view.hideLoader()
                view.onDataSuccess(model)
            }

            override fun onDataFailure(msg: String) {
                view.hideLoader()
                view.onDataFailure(msg)
            }

            // Forwarded separately from onDataFailure, and it also ends with the loader hidden.
            override fun showError(msg: String) {
                view.hideLoader()
                view.showError(msg)
            }

        }, email, password, apiKey, clientId, productId)
    }
}
