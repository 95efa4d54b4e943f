/*
 * Drives an expandable list in which each group is a database system and each child is a binder in
 * the saved search selection. Group rows show either a summary or an edit prompt, depending on
 * whether the group has children. Tapping a group writes the system id and row position to the
 * fragment's shared preferences and opens the binder-selection screen. Tapping a child opens a
 * confirmation dialog; on Remove, it drops that binder id from the fragment's search lists,
 * removes the child row and calls the fragment's onResume. The adapter reads and writes the
 * fragment's fields directly, so their state is shared.
 */
package com.obterel.msds.adapter

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.asael.seoapp.expandablerecyclerview.SystemParent
import com.obterel.msds.R
import com.obterel.msds.common.Const
import com.obterel.msds.expandablerecyclerview.BinderViewHolder
import com.obterel.msds.expandablerecyclerview.SearchSystemViewHolder
import com.obterel.msds.ui.dashboard.menu.settings.SettingsFragment
import com.obterel.msds.ui.selectBindersScreen.SelectBindersActivity
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import spencerstudios.com.bungeelib.Bungee

class SearchSystemBinderAdapter(
    context: Context,
    groups: List<SystemParent>,
    internal var settingsFragment: SettingsFragment
) : ExpandableRecyclerViewAdapter<SearchSystemViewHolder, BinderViewHolder>(groups) {
    var context: Context = context

    /**
     * Holds the same list that is passed to the superclass as groups, so indexOf in
     * onBindChildViewHolder finds the group objects the superclass binds.
     */
    var data: List<SystemParent> = ArrayList()
    var TAG = "SearchAdapter"

    init {
        this.data = groups
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): SearchSystemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_search_parent_listview, parent, false)
        return SearchSystemViewHolder(view)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): BinderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_search_child_listview, parent, false)
        return BinderViewHolder(context, view)
    }

    override fun onBindGroupViewHolder(holder: SearchSystemViewHolder, flatPosition: Int, group: ExpandableGroup<*>) {
        val parent = group as SystemParent

        // A group with no children shows the llSearchData layout; a group with at least one child
        // shows the edit layout instead.
        if (parent.items.isEmpty()) {
            holder.llSearchData.visibility = View.VISIBLE
            holder.llSearchEdit.visibility = View.GONE
        } else {
            holder.llSearchEdit.visibility = View.VISIBLE
            holder.llSearchData.visibility = View.GONE
        }
        holder.tvSearchBinder.text = parent.databaseName + ": (All Binders)"
        holder.tvSearchTotal.text = parent.totalSds.toString()
        holder.tvSearchEdit.text = "Edit ${parent.databaseName}"
        holder.itemView.setOnClickListener {
            // Reads adapterPosition at click time rather than bind time, so the stored position
            // reflects any removals since the row was bound.
            settingsFragment.searchAdapterPos = holder.adapterPosition
            settingsFragment.sharedPref.setDataInPref("from", "searchBinderIds")
            settingsFragment.sharedPref.setDataInPref("searchAdapterPos", settingsFragment.searchAdapterPos.toString())
            settingsFragment.sharedPref.setDataInPref("selectedSystemId", parent.databaseId)
            val intent = Intent(context, SelectBindersActivity::class.java)
            context.startActivity(intent)
            Bungee.slideLeft(context)
            // Sets the global flag only after the next screen has been started.
            Const.OFFLINE_MANAGE = true
        }
    }

    override fun onBindChildViewHolder(
        holder: BinderViewHolder,
        flatPosition: Int,
        group: ExpandableGroup<*>,
        childIndex: Int
    ) {
        // parentIndex and childIndex are fixed when the row is bound; the dialog later uses them
        // to index data directly.
        val parentIndex = data.indexOf(group as SystemParent)
        var child = group.childItems[childIndex]

        holder.tvTitle.text = group.databaseName + ": " + child.binderName
        holder.tvBinder.text = child.fullName
        holder.tvCount.text = child.quantity

        holder.itemView.setOnClickListener {
            settingsFragment.sharedPref.setDataInPref("from", "searchBinderIds")
            showRemoveDialog(
                context.resources.getString(R.string.remove_binder_title),
                context.resources.getString(R.string.remove_binder_message),
                parentIndex,
                childIndex,
                holder.adapterPosition
            )
        }
    }

    fun showRemoveDialog(title: String, message: String, parentPos: Int, childPos: Int, flatPos: Int) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_remove_binder)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Sizes the dialog to 80% of the display width, for example 0.8 × 1080 = 864 px, with
        // height fitting its content.
        dialog.window!!.setLayout((0.8 * dialog.window!!.windowManager.defaultDisplay.width).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        // Not cancelable, so the dialog closes only through the Remove or Cancel buttons.
        dialog.setCancelable(false)
        dialog.show()

        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        val tvMessage = dialog.findViewById<TextView>(R.id.tvMessage)
        val tvOk = dialog.findViewById<TextView>(R.id.tvOk)
        val tvCancel = dialog.findViewById<TextView>(R.id.tvCancel)

        tvTitle.text = title
        tvMessage.text = message

        tvOk.text = "Remove"
        tvOk.setOnClickListener {
            // Parses binderId to Int to match the Int entries in tempSearchList. The stored list
            // is then rebuilt from tempSearchList and saved as a comma-joined string, for example
            // [3, 7] becomes "3,7". If the id is not in the list, the preferences are left
            // unchanged, but the row is still removed.
            if (settingsFragment.tempSearchList.contains(data[parentPos].childItems[childPos].binderId!!.toInt())) {
                settingsFragment.tempSearchList.remove(data[parentPos].childItems[childPos].binderId!!.toInt())
                settingsFragment.storedSearchList.clear()
                settingsFragment.storedSearchList.addAll(settingsFragment.tempSearchList)
                settingsFragment.sharedPref.setDataInPref(
                    "searchBinderIds",
                    settingsFragment.storedSearchList.joinToString(separator = ",", transform = { it.toString() })
                )
            }
            (data[parentPos].childItems as MutableList).removeAt(childPos)
            // Uses the flat position captured when the child was tapped, so only that single row
            // is animated out.
            notifyItemRemoved(flatPos)
            dialog.dismiss()
            // Calls the fragment's onResume directly, so its resume logic runs against the updated
            // lists and preferences.
            settingsFragment.onResume()
        }

        tvCancel.setOnClickListener {
            dialog.dismiss()
        }
    }

}
