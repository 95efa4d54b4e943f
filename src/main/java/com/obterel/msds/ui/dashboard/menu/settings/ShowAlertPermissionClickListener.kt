package com.obterel.msds.ui.dashboard.menu.settings

import cn.pedant.SweetAlert.SweetAlertDialog
import kotlin.jvm.internal.Ref

class ShowAlertPermissionClickListener(private val sweetAlertDialog: Ref.ObjectRef<SweetAlertDialog>) : SweetAlertDialog.OnSweetClickListener {
    override fun onClick(dialog: SweetAlertDialog?) {
        // Dismisses the dialog held in the ref, not the argument, so the ref must be filled first.
        sweetAlertDialog.element.dismissWithAnimation()
    }
}
