/*
 * View holder for a child row in the expandable list. It looks up the row's container, delete icon
 * and three text views once, at construction, so an adapter can bind a child to them without
 * further view lookups.
 */
package com.obterel.msds.expandablerecyclerview

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obterel.msds.R
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder

class BinderViewHolder(context: Context, itemView: View) : ChildViewHolder(itemView) {

    val llMain: LinearLayout = itemView.findViewById(R.id.llMain)
    val ivDelete: ImageView = itemView.findViewById(R.id.ivDelete)
    val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
    val tvCount: TextView = itemView.findViewById(R.id.tvCount)
    val tvBinder: TextView = itemView.findViewById(R.id.tvBinder)

    val TAG = "BinderViewHolder"

}
