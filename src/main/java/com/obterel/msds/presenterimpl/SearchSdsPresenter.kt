/*
 * Sends a search to its repository and relays the outcome to the search view. The loader is shown
 * first and hidden before any of the three outcomes (a model, a failure message or an error
 * message) is forwarded. Every argument, including the optional JSON object and the nullable flag,
 * reaches the repository untouched, and the presenter keeps no state.
 */
package com.obterel.msds.presenterimpl

import com.google.gson.JsonObject
import com.obterel.msds.model.SearchSdsModel
import com.obterel.msds.presenters.ISearchSdsPresenter
import com.obterel.msds.repositories.SearchSdsRepository
import com.obterel.msds.repositorycallbacks.SearchSdsRepositoryCallback
import com.obterel.msds.views.SearchSdsView

class SearchSdsPresenter : ISearchSdsPresenter {
    override fun searchSdsField(
        repository: SearchSdsRepository, view: SearchSdsView, email: String?,
        password: String?, apiKey: String?, clientId: String?, searchQuery: String?,
        clientJson: JsonObject?, isSearchField: Boolean?
    ) {
        view.showLoader()
        repository.searchSdsField(object : SearchSdsRepositoryCallback {
            // A successful search hands the whole model to the view; no filtering happens here.
            override fun onDataSuccess(model: SearchSdsModel) {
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

        }, email, password, apiKey, clientId, searchQuery, clientJson, isSearchField)
    }
}
