/*
 * Declares a search call taking credentials, a raw body string, a Gson JsonObject and a nullable
 * searchable flag.
 */
package com.obterel.msds.presenters

import com.google.gson.JsonObject
import com.obterel.msds.repositories.SearchSdsRepository
import com.obterel.msds.views.SearchSdsView

internal interface ISearchSdsPresenter {

    fun searchSdsField(repository: SearchSdsRepository, searchSdsView: SearchSdsView, email: String?, password: String?, apiKey: String?, clientId: String?, sdsBody: String?, jsonObject: JsonObject?, isSearchable: Boolean?)
}
