/*
 * Groups four product calls on one SdsProductRepository and SdsProductView: add or remove, fax,
 * share URL and file download. The other three calls take the usual four credentials plus a
 * product uid, with the fax number added for faxing.
 */
package com.obterel.msds.presenters

import com.obterel.msds.repositories.SdsProductRepository
import com.obterel.msds.views.SdsProductView

import java.io.UnsupportedEncodingException

import kotlin.jvm.Throws

internal interface ISdsProductPresenter {

    @Throws(UnsupportedEncodingException::class)
    fun addRemoveField(repository: SdsProductRepository, sdsProductView: SdsProductView, email: String?, password: String?, apiKey: String?, clientId: String?, msdsUId: String?, type: String?)

    fun faxField(repository: SdsProductRepository, sdsProductView: SdsProductView, email: String?, password: String?, apiKey: String?, clientId: String?, msdsUid: String?, fax: String?)

    /**
     * Unlike the other calls, the download takes a URL with the other credentials in it; the password is sent apart.
     */
    fun downloadFile(repository: SdsProductRepository, sdsProductView: SdsProductView, url: String?, password: String?)

    fun shareUrlField(repository: SdsProductRepository, sdsProductView: SdsProductView, email: String?, password: String?, apiKey: String?, clientId: String?, msdsUId: String?)
}
