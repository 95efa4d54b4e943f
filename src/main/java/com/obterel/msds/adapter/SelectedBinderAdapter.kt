/*
 * Shows binders as checkable rows in a RecyclerView and narrows them with a text filter. Tapping a
 * row toggles the binder's id in the hosting SelectBindersActivity's tempBinderList, so the
 * selection lives in the activity, not in the adapter. SearchFilter searches filteredData and
 * swaps its result into data, which every bind and count reads.
 */
package com.obterel.msds.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obterel.msds.R
import com.obterel.msds.model.Binder
import com.obterel.msds.ui.selectBindersScreen.SelectBindersActivity

import java.util.Locale

class SelectedBinderAdapter(
    internal var data: MutableList<Binder>, internal var context: Context
) :
    RecyclerView.Adapter<SelectedBinderAdapter.MyViewHolder>(), Filterable {
    internal var searchFilter: SearchFilter = SearchFilter()
    // Full list the filter searches in; data holds the currently shown items
    internal var filteredData = data
    /**
     * The context must be a SelectBindersActivity, or this cast throws when the adapter is built.
     */
    internal var binderAct = context as SelectBindersActivity
    var TAG = "SelectBinderAdpt"

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvBinder: TextView = view.findViewById(R.id.tvBinder)
        var tvCount: TextView = view.findViewById(R.id.tvCount)
        var ivCheck: ImageView = view.findViewById(R.id.ivCheck)
        var llMain: LinearLayout = view.findViewById(R.id.llMain)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_selected_binder, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The check image is set on every bind because holders are recycled, so a reused row would
        // otherwise keep the previous binder's mark.
        if (binderAct.tempBinderList.contains(data[position].binderId.toInt())) {
            holder.ivCheck.setImageResource(R.drawable.ic_checkbox_checked)
        } else {
            holder.ivCheck.setImageResource(R.drawable.ic_checkbox_unchecked)
        }
        holder.tvBinder.text = data[position].nameFullyQualified
        holder.tvCount.text = data[position].qty
        holder.llMain.setOnClickListener {
            // A tap toggles membership: an id already in tempBinderList is removed, otherwise it
            // is added, and only this row's image is redrawn before the activity refreshes its
            // save button.
            if (binderAct.tempBinderList.contains(data[position].binderId.toInt())) {
                binderAct.tempBinderList.remove(data[position].binderId.toInt())
                holder.ivCheck.setImageResource(R.drawable.ic_checkbox_unchecked)
            } else {
                binderAct.tempBinderList.add(data[position].binderId.toInt())
                holder.ivCheck.setImageResource(R.drawable.ic_checkbox_checked)
            }
            binderAct.changeSaveBtnBackground()
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
    override fun getFilter(): Filter {
        return searchFilter
    }
    inner class SearchFilter : Filter() {
        override fun performFiltering(charSequence: CharSequence): FilterResults {
            val filterResults = FilterResults()
            val tempList: MutableList<Binder> = ArrayList()
            // Matching is a case-insensitive substring test in the default locale, so "ace" keeps
            // "Acetone Lab". An empty query copies all of filteredData into a new list.
            if (charSequence.isNotEmpty()) {
                for (binderList in filteredData) {
                    if (binderList.nameFullyQualified.lowercase(Locale.getDefault())
                            .contains(charSequence.toString().lowercase(Locale.getDefault()))
                    ) {
                        tempList.add(binderList)
                    }
                }
            } else {
                tempList.addAll(filteredData)
            }
            filterResults.values = tempList
            filterResults.count = tempList.size
            return filterResults
        }

        override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
            // From here on, getItemCount and onBindViewHolder see only the matches, while
            // filteredData still holds the full set for the next search.
            data = filterResults.values as MutableList<Binder>
            Log.e(TAG, "filterResults.count -> " + data.size)
            notifyDataSetChanged()
        }
    }
}
