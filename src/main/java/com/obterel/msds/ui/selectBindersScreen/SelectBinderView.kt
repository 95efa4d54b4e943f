/*
 * Extends the base view with a callback for successful sync results.
 */
package com.obterel.msds.ui.selectBindersScreen

import com.obterel.msds.BaseView
import com.obterel.msds.model.GetSyncModel

interface SelectBinderView : BaseView {
    fun onSyncSuccess(getSyncModel: GetSyncModel)
}
