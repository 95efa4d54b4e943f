/*
 * Gathers several product actions into one listener: share data, a raw download body that may be
 * null, fax and favorite results, plus shared error handlers.
 */
package com.obterel.msds.repositorycallbacks

import com.obterel.msds.model.FavAddRemoveModel
import com.obterel.msds.model.FaxModel
import com.obterel.msds.model.SdsProductModel
import okhttp3.ResponseBody

interface SdsProductRepositoryCallback {

    fun onDataFailure(msg: String)
    fun showError(msg: String)
    fun onShareUrlSuccess(sdsProductModel: SdsProductModel)
    fun onDownloadSuccess(body: ResponseBody?)
    fun onFaxSuccess(faxModel: FaxModel)
    fun onAddRemoveSuccess(favAddRemoveModel: FavAddRemoveModel)
}
