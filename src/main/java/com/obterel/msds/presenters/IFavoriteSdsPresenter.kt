/*
 * Defines one call that passes a FavoriteSdsRepository, a FavoriteSdsView and four nullable
 * credential strings.
 */
package com.obterel.msds.presenters

import com.obterel.msds.repositories.FavoriteSdsRepository
import com.obterel.msds.views.FavoriteSdsView

internal interface IFavoriteSdsPresenter {

    fun favField(repository: FavoriteSdsRepository, favoriteSdsView: FavoriteSdsView, email: String?, password: String?, apiKey: String?, clientId: String?)
}
