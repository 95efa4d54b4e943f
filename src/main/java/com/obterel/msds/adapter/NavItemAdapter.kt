/*
 * Fills the navigation drawer list from NavItemModel rows, showing each row's icon and title. The
 * adapter's context must be a NavDrawerActivity. A tap stores the tapped position in the
 * activity's navItemIndex, asks the activity to load the fragment, then rebinds every row so the
 * black highlight moves. How tall each row is depends on clientList: when the list is empty, the
 * row at position 3 is collapsed to zero height.
 */
package com.obterel.msds.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obterel.msds.R
import com.obterel.msds.model.NavItemModel
import com.obterel.msds.model.SystemClient
import com.obterel.msds.ui.dashboard.NavDrawerActivity

class NavItemAdapter(
        val context: Context, var data: List<NavItemModel>,
        val clientList: ArrayList<SystemClient>
) : RecyclerView.Adapter<NavItemAdapter.ViewHolder>() {
    /**
     * This is set on each tap, but within this adapter the highlight is decided by the activity's
     * navItemIndex, not by this field.
     */
    var rowIndex = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.nav_row_main, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        holder.ivIcon.setImageResource(data[position].icon)
        holder.tvTitle.text = data[position].title

        holder.llMain.setOnClickListener {
            rowIndex = position
            (context as NavDrawerActivity).navItemIndex = if (holder.adapterPosition == RecyclerView.NO_POSITION) holder.layoutPosition else holder.adapterPosition
            context.loadFragment()
            // A full refresh is needed because the previously highlighted row must also be rebound
            // to the light background, not just the tapped one.
            notifyDataSetChanged()
        }

        // The cast throws ClassCastException if the adapter was built with any context other than
        // NavDrawerActivity.
        if (position == (context as NavDrawerActivity).navItemIndex) {
            holder.llMain.setBackgroundColor(context.resources.getColor(R.color.black))
        } else {
            holder.llMain.setBackgroundColor(context.resources.getColor(R.color.color_black_light))
        }

        if (clientList.size > 0) {
            val param = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            holder.llMain.layoutParams = param
        } else {
            // With no clients, position 3 stays in the count but gets zero height, so it is
            // hidden. Every other row is reset to WRAP_CONTENT, so a recycled view that was
            // collapsed grows back.
            if (position==3){
                val param = LinearLayout.LayoutParams(MATCH_PARENT, 0)
                holder.llMain.layoutParams = param
            }else{
                val param = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                holder.llMain.layoutParams = param

            }

        }

    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivIcon = itemView.findViewById<ImageView>(R.id.ivIcon)
        val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        val llMain = itemView.findViewById<LinearLayout>(R.id.llMain)
    }
}
