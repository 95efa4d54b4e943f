/*
 * Reports whether the device has a Wi-Fi or mobile connection, and builds a full-width loading
 * dialog with no title from the loader_progress_dialog layout.
 */
package com.obterel.msds.common

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.view.Window
import android.view.WindowManager
import com.obterel.msds.R

class CommonUtils(internal var mContext: Context) {

    @SuppressLint("MissingPermission")
    fun isNetworkAvailable(): Boolean {
        val connectivityManager = mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // True only for an active Wi-Fi or mobile network. No active network, or any other type
        // such as Ethernet, falls through to false.
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI) {
                return true
            } else if (activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                return true
            }
        }


        return false
    }

    /**
     * The dialog is built on the Context parameter, not on the mContext field.
     */
    fun createCustomLoader(mContext: Context, isCancelable: Boolean): Dialog {
        val dialog = Dialog(mContext)
        // This must come before setContentView, because window features can't be requested once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(isCancelable)
        dialog.setContentView(R.layout.loader_progress_dialog)
        val layoutParams = WindowManager.LayoutParams()
        val window = dialog.window

        // Copying the current attributes keeps every other window setting, so only width and
        // height change below.
        layoutParams.copyFrom(window!!.attributes)

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams

        return dialog
    }
}
