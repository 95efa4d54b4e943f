/*
 * Contract a settings screen implements on top of BaseView, one callback per result: four for
 * GetSyncModel sync stages, two for ClientSytemModel client data, one for a ResponseBody download
 * and one for download confirmation.
 */
package com.obterel.msds.ui.dashboard.menu.settings

import com.obterel.msds.BaseView
import com.obterel.msds.model.ClientSytemModel
import com.obterel.msds.model.ForgotPasswordModel
import com.obterel.msds.model.GetSyncModel
import okhttp3.ResponseBody

interface SettingsView : BaseView{
    fun onSyncHashSuccess(getSyncModel: GetSyncModel)
    fun onSyncSuccess(getSyncModel: GetSyncModel)
    fun onSyncBatchDownloadSuccess(getSyncModel: GetSyncModel)
    fun onSyncDownloadSuccess(getSyncModel: GetSyncModel)
    fun onClientSuccess(clientSytemModel : ClientSytemModel)
    fun onBinderForClientSuccess(clientSytemModel: ClientSytemModel)
    /**
     * The body may be null, and the url is passed along with it so the receiver knows which
     * request it answers.
     */
    fun onDownloadSuccess(body: ResponseBody?, url: String)
    fun onConfirmDownloadSuccess(forgotPasswordModel: ForgotPasswordModel)
}
