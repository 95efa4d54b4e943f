/*
 * Runs one favorites request for a FavoriteSdsView without holding any state. The loader is shown
 * first, and the repository gets an anonymous callback plus the credentials and client id. Every
 * outcome hides the loader before the view receives the model or the message.
 */
package com.obterel.msds.presenterimpl

import com.obterel.msds.model.FavoriteSdsModel
import com.obterel.msds.presenters.IFavoriteSdsPresenter
import com.obterel.msds.repositories.FavoriteSdsRepository
import com.obterel.msds.repositorycallbacks.FavoriteSdsRepositoryCallback
import com.obterel.msds.views.FavoriteSdsView

class FavoriteSdsPresenter : IFavoriteSdsPresenter {

    override fun favField(repository: FavoriteSdsRepository, view: FavoriteSdsView, email:String?, password:String?, apiKey:String?, clientId: String?) {

        view.showLoader()

        // Nullable arguments reach the repository without being checked by this presenter.
        repository.favField(object : FavoriteSdsRepositoryCallback {

            override fun onDataSuccess(model: FavoriteSdsModel) {
                view.hideLoader()
                view.onDataSuccess(model)
            }

            override fun onDataFailure(msg: String) {
                view.hideLoader()
                view.onDataFailure(msg)
            }

            override fun showError(msg: String) {
                view.hideLoader()
                view.showError(msg)
            }

        }, email, password, apiKey, clientId)


    }
}
