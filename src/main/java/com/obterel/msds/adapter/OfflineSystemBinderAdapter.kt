/*
 * Drives an expandable list where each group is a system and each child is one of its binders, for
 * the offline download settings screen. Most state lives on the SettingsFragment: its download
 * flags, file counters and sharedPref are read while binding and changed by click handlers. A
 * group row shows download progress and a single button whose current icon decides the action:
 * resume, pause, or opening OfflineSdsActivity. Tapping the group row saves the system choice to
 * prefs and opens SelectBindersActivity. Tapping a child row opens a confirm dialog that removes
 * the binder, updates the fragment's offline id lists and calls removeAllDownloadedSds.
 */
package com.obterel.msds.adapter

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.asael.seoapp.expandablerecyclerview.SystemParent
import com.obterel.msds.R
import com.obterel.msds.expandablerecyclerview.BinderChild
import com.obterel.msds.expandablerecyclerview.BinderViewHolder
import com.obterel.msds.expandablerecyclerview.OfflineSystemViewHolder
import com.obterel.msds.ui.dashboard.menu.offlinesds.OfflineSdsActivity
import com.obterel.msds.ui.dashboard.menu.settings.SettingsFragment
import com.obterel.msds.ui.selectBindersScreen.SelectBindersActivity
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import spencerstudios.com.bungeelib.Bungee

class OfflineSystemBinderAdapter(var context: Context, groups: List<SystemParent>, internal var settingsFragment: SettingsFragment) : ExpandableRecyclerViewAdapter<OfflineSystemViewHolder, BinderViewHolder>(groups) {

    /**
     * Set in init to the same group list given to the superclass, so indexOf in
     * onBindChildViewHolder and the dialog's parentPos index the groups the list shows.
     */
    var data: List<SystemParent> = ArrayList()
    var TAG = "OfflineAdapter"

    override fun onCreateGroupViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OfflineSystemViewHolder {
        var view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_offline_parent_listview, parent, false)
        return OfflineSystemViewHolder(view)
    }

    override fun onCreateChildViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BinderViewHolder {
        var view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_offline_child_listview, parent, false)
        return BinderViewHolder(context, view)
    }

    override fun onBindGroupViewHolder(
        holder: OfflineSystemViewHolder,
        flatPosition: Int,
        group: ExpandableGroup<*>
    ) {
        var systemParent = group as SystemParent
        // A system with no items shows the data layout; one with items shows the edit layout
        // instead.
        if (systemParent.items.isEmpty()) {
            holder.llOfflineData.visibility = View.VISIBLE
            holder.llOfflineEdit.visibility = View.GONE
        } else {
            holder.llOfflineEdit.visibility = View.VISIBLE
            holder.llOfflineData.visibility = View.GONE
        }
        // Download
        if (systemParent.isDownloading) {
            // Show progress
            holder.llDownload.visibility = View.VISIBLE
        } else {
            holder.llDownload.visibility = View.GONE
        }
        // The progress bar is shown unless a binder deletion has been flagged on the fragment.
        if (!settingsFragment.isBinderDeleted) {
            holder.progressBar.visibility = View.VISIBLE
        } else {
            holder.progressBar.visibility = View.GONE
        }
        // The icon follows the file counters: at 0 progress resets and pause shows; at 3 of 10
        // pause shows; at 10 of 10 the bar hides and the open icon shows. The status checks
        // further down can override this.
        if (settingsFragment.currentFilePosition == 0) {
            holder.progressBar.progress = 0
            holder.ivDownloadRight.setImageResource(R.drawable.ic_pause_download)
        } else {
            if (settingsFragment.currentFilePosition < settingsFragment.totalFileCount) {
                holder.ivDownloadRight.setImageResource(R.drawable.ic_pause_download)
            } else {
                holder.progressBar.visibility = View.GONE
                holder.ivDownloadRight.setImageResource(R.drawable.ic_open_popup_window)
            }
        }

        // A zero size on the group falls back to the fragment's overall totalFileSize.
        var totalSize = if (systemParent.totalSize == 0L) settingsFragment.totalFileSize else systemParent.totalSize
        holder.tvDisk.text = context.resources.getString(R.string.txt_disk, settingsFragment.bytesToSize(totalSize))
        holder.tvStatus.text = context.resources.getString(R.string.txt_status, systemParent.status)
        holder.tvDownloaded.text = context.resources.getString(R.string.txt_downloaded,
            settingsFragment.currentFilePosition, settingsFragment.totalFileCount)
        // Progress never drops below the fragment's previousProgress: group progress 40 with
        // previousProgress 55 shows 55.
        if (systemParent.progress > settingsFragment.previousProgress) {
            holder.progressBar.progress = systemParent.progress
        } else {
            holder.progressBar.progress = settingsFragment.previousProgress
        }
        holder.tvOfflineBinder.text = "${systemParent.databaseName}: Select Binders"
        holder.tvOfflineTotal.text = "0"
        holder.tvOfflineEdit.text = "Edit ${systemParent.databaseName}"

        // Completed always ends on the open icon. It also clears isBinderDeleted once and saves
        // it, but not while a delete click is being handled.
        if (systemParent.status == "Completed") {
            holder.ivDownloadRight.setImageResource(R.drawable.ic_open_popup_window)
            if (settingsFragment.isBinderDeleted && !settingsFragment.isDeleteClicked) {
                settingsFragment.isBinderDeleted = !settingsFragment.isBinderDeleted
                settingsFragment.sharedPref.setBoolean("isBinderDeleted", settingsFragment.isBinderDeleted)
            }
        } else {
            // For any other status the icon follows isPlay, replacing the icon chosen from the
            // file counters above.
            if (settingsFragment.isPlay)
                holder.ivDownloadRight.setImageResource(R.drawable.ic_pause_download)
            else
                holder.ivDownloadRight.setImageResource(R.drawable.ic_play_download)
        }

        // The icon acts as the state: the action is chosen by comparing the current drawable's
        // constantState with each resource's. A new icon set elsewhere would match none of the
        // three branches, and the click would do nothing.
        holder.llDownload.setOnClickListener {
            if (holder.ivDownloadRight.drawable.constantState!! == ContextCompat.getDrawable(
                    context!!, R.drawable.ic_play_download
                )!!.constantState
            ) {
                // Resume clicked
                settingsFragment.syncStatus = "Resuming"
                settingsFragment.isPlay = true
                // Resuming restores the batch count that the pause branch saved to prefs.
                settingsFragment.prevBatchFileCount = settingsFragment.sharedPref.getInt("prevBatchFileCount")
                settingsFragment.downloadTaskForFilesUrl()
                holder.tvStatus.text = context!!.resources.getString(R.string.txt_status, settingsFragment.syncStatus)
                holder.ivDownloadRight.setImageResource(R.drawable.ic_pause_download)
            } else if (holder.ivDownloadRight.drawable.constantState == ContextCompat.getDrawable(
                    context!!, R.drawable.ic_pause_download
                )!!.constantState
            ) {
                // Pause clicked
                settingsFragment.syncStatus = "Paused"
                settingsFragment.isPlay = false
                settingsFragment.sharedPref.setInt("prevBatchFileCount", settingsFragment.prevBatchFileCount)
                // Both branches call downloadTaskForFilesUrl; isPlay is set first, so the call
                // sees the new play state.
                settingsFragment.downloadTaskForFilesUrl()
                holder.tvStatus.text = context!!.resources.getString(R.string.txt_status, settingsFragment.syncStatus)
                holder.ivDownloadRight.setImageResource(R.drawable.ic_play_download)
            } else if (holder.ivDownloadRight.drawable.constantState == ContextCompat.getDrawable(
                    context!!, R.drawable.ic_open_popup_window
                )!!.constantState
            ) {
                // Open downloaded offline SDS page
                val intent = Intent(context!!, OfflineSdsActivity::class.java)
                context!!.startActivity(intent)
            }
        }

        holder.itemView.setOnClickListener(View.OnClickListener {
            // Open binder selection for this system
            Log.e(TAG, "onCreateGroupViewHolder: itemView -> onClick" )
            // adapterPosition is read when the click happens, not at bind time, so it reflects the
            // row's current place in the list.
            settingsFragment.offlineAdapterPos = holder.adapterPosition
            settingsFragment.sharedPref.setDataInPref("from", "offlineBinderIds")
            settingsFragment.sharedPref.setDataInPref("offlineAdapterPos", settingsFragment.offlineAdapterPos.toString())
            settingsFragment.sharedPref.setDataInPref("selectedSystemId", systemParent.databaseId)
            val intent = Intent(context, SelectBindersActivity::class.java)
            context.startActivity(intent)
            Bungee.slideLeft(context)
        })
    }

    override fun onBindChildViewHolder(
        holder: BinderViewHolder,
        flatPosition: Int,
        group: ExpandableGroup<*>,
        childIndex: Int
    ) {
        // Found by reference in data; it would be -1 if the group were not in that list, and
        // showRemoveDialog would then fail when indexing data.
        val parentIndex = data.indexOf(group as SystemParent)
        val binderChild = group.childItems[childIndex]
        holder.tvTitle.text = "${group.databaseName}: ${binderChild.binderName}"
        holder.tvBinder.text = binderChild.fullName
        holder.tvCount.text = binderChild.quantity
        // The "from" pref is written before the dialog opens, even if the user then cancels.
        holder.itemView.setOnClickListener(View.OnClickListener {
            settingsFragment.sharedPref.setDataInPref("from", "offlineBinderIds")
            showRemoveDialog(context.resources.getString(R.string.remove_binder_title),
                context.resources.getString(R.string.remove_binder_message),
                parentIndex, childIndex, holder.adapterPosition)
        })
    }

    init {
        data = groups
    }

    @SuppressLint("SetTextI18n")
    fun showRemoveDialog(title: String, message: String, parentPos: Int, childPos: Int, flatPos: Int) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_remove_binder)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Width is 80% of the display, so a 1080-pixel-wide display gives 864 pixels; the height
        // wraps the content.
        dialog.window!!.setLayout(
            (dialog.window!!.windowManager.defaultDisplay.width * 0.8).toInt(),
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Not cancelable, so only Remove or Cancel can close it.
        dialog.setCancelable(false)
        dialog.show()
        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        val tvMessage = dialog.findViewById<TextView>(R.id.tvMessage)
        val tvOk = dialog.findViewById<TextView>(R.id.tvOk)
        val tvCancel = dialog.findViewById<TextView>(R.id.tvCancel)
        tvTitle.text = title
        tvMessage.text = message
        tvOk.text = "Remove"
        tvOk.setOnClickListener(View.OnClickListener {
            // Fragment state and prefs change only if the binder id is in tempOfflineList.
            // storedOfflineList is then rebuilt from it and saved comma-joined, so ids [4, 9] are
            // stored as "4,9".
            if (settingsFragment.tempOfflineList.contains(data[parentPos].childItems[childPos].binderId!!.toInt())) {
                settingsFragment.isDeleteClicked = true
                settingsFragment.isBinderDeleted = true
                settingsFragment.sharedPref.setDataInPref("isOfflineBinderListChanged", "1")
                settingsFragment.sharedPref.setBoolean("isBinderDeleted", settingsFragment.isBinderDeleted)
                settingsFragment.tempOfflineList.remove(data[parentPos].childItems[childPos].binderId!!.toInt())
                settingsFragment.storedOfflineList.clear()
                settingsFragment.storedOfflineList.addAll(settingsFragment.tempOfflineList)
                settingsFragment.sharedPref.setDataInPref("offlineBinderIds",
                    settingsFragment.storedOfflineList.joinToString(",") { it.toString() })
            }
            (data[parentPos].childItems as MutableList<BinderChild>).removeAt(childPos)
            // Uses the flat position captured when the row was tapped to animate the removal.
            notifyItemRemoved(flatPos)
            dialog.dismiss()
            // Runs after the dialog closes, on every Remove, tracked binder or not.
            settingsFragment.removeAllDownloadedSds()
        })
        tvCancel.setOnClickListener { dialog.dismiss() }
    }
}
