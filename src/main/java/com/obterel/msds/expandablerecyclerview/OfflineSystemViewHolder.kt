/*
 * View holder for an offline-system group row in the expandable list. It resolves the row's
 * containers, download icons, status and size text and progress bar once, for an adapter to bind.
 * Its expand and collapse bodies are empty, and the private helpers build rotation animations.
 */
package com.obterel.msds.expandablerecyclerview

import android.view.View
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.obterel.msds.R
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder

class OfflineSystemViewHolder(itemView: View) : GroupViewHolder(itemView) {

    val llMain: LinearLayout = itemView.findViewById(R.id.llMain)
    val llOfflineData: LinearLayout = itemView.findViewById(R.id.llOfflineData)
    val llOfflineEdit: LinearLayout = itemView.findViewById(R.id.llOfflineEdit)
    val llDownload: LinearLayout = itemView.findViewById(R.id.llDownload)
    val tvOfflineBinder: TextView = itemView.findViewById(R.id.tvOfflineBinder)
    val tvOfflineTotal: TextView = itemView.findViewById(R.id.tvOfflineTotal)
    val tvOfflineEdit: TextView = itemView.findViewById(R.id.tvOfflineEdit)
    val ivDownloadLeft: ImageView = itemView.findViewById(R.id.ivDownloadLeft)
    val ivDownloadRight: ImageView = itemView.findViewById(R.id.ivDownloadRight)
    val tvStatus: TextView = itemView.findViewById(R.id.tvStatus)
    val tvDownloaded: TextView = itemView.findViewById(R.id.tvDownloaded)
    val tvDisk: TextView = itemView.findViewById(R.id.tvDisk)
    val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)

    override fun expand() {
    }

    override fun collapse() {
    }

    private fun animateExpand() {
        // Builds a half-turn from 360 to 180 degrees, pivoting on the view's centre (0.5 of its
        // own width and height) and lasting 300 ms. fillAfter keeps the final 180-degree angle
        // after the animation ends.
        val rotate = RotateAnimation(360f, 180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
        rotate.duration = 300
        rotate.fillAfter = true
    }

    private fun animateCollapse() {
        // Reverse of animateExpand: turns from 180 back to 360 degrees, so the two together flip
        // an icon there and back.
        val rotate = RotateAnimation(180f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
        rotate.duration = 300
        rotate.fillAfter = true
    }

}
