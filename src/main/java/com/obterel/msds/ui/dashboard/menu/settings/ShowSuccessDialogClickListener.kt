package com.obterel.msds.ui.dashboard.menu.settings

import android.app.Dialog
import android.view.View
import kotlin.jvm.internal.Ref

class ShowSuccessDialogClickListener(private val dialog: Ref.ObjectRef<Dialog?>) : View.OnClickListener{
    /**
     * The ref must hold a dialog by click time, or this throws NullPointerException.
     */
    override fun onClick(v: View?) {  dialog.element!!.dismiss() }
}
