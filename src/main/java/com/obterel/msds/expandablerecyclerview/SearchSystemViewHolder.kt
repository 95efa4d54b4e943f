/*
 * View holder for a search-result system group row in the expandable list. It resolves the row's
 * containers, binder icon and text views once for an adapter to bind. Its expand and collapse
 * bodies are empty, and its rotation helpers mirror those of the offline-system holder.
 */
package com.obterel.msds.expandablerecyclerview

import android.view.View
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obterel.msds.R
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder

class SearchSystemViewHolder(itemView: View) : GroupViewHolder(itemView) {

    val llMain: LinearLayout = itemView.findViewById(R.id.llMain)
    val llSearchData: LinearLayout = itemView.findViewById(R.id.llSearchData)
    val llSearchEdit: LinearLayout = itemView.findViewById(R.id.llSearchEdit)
    val ivSearchBinder: ImageView = itemView.findViewById(R.id.ivSearchBinder)
    val tvSearchBinder: TextView = itemView.findViewById(R.id.tvSearchBinder)
    val tvSearchTotal: TextView = itemView.findViewById(R.id.tvSearchTotal)
    val tvSearchEdit: TextView = itemView.findViewById(R.id.tvSearchEdit)

    override fun expand() {
    }

    override fun collapse() {
    }

    private fun animateExpand() {
        // Half-turn from 360 to 180 degrees about the view's centre over 300 ms, held at its end
        // angle by fillAfter.
        val rotate = RotateAnimation(360f, 180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
        rotate.duration = 300
        rotate.fillAfter = true
    }

    private fun animateCollapse() {
        // Turns from 180 back to 360 degrees, undoing animateExpand's rotation with the same pivot
        // and duration.
        val rotate = RotateAnimation(180f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
        rotate.duration = 300
        rotate.fillAfter = true
    }

}
