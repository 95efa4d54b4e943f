/*
 * Defines one call that takes an AtGlanceRepository, an AtGlanceView, four credentials and a
 * product id.
 */
package com.obterel.msds.presenters

import com.obterel.msds.repositories.AtGlanceRepository
import com.obterel.msds.views.AtGlanceView

internal interface IAtGlancePresenter {

    fun getSdsDetailsField(repository: AtGlanceRepository, atGlanceView: AtGlanceView, email: String?, password: String?, apiKey: String?, clientId: String?, idProduct: String?)
}
