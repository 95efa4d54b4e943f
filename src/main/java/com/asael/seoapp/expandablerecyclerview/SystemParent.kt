package com.asael.seoapp.expandablerecyclerview

import com.obterel.msds.expandablerecyclerview.BinderChild
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

/**
 * One selected system in the settings binder lists: its binders are the group's children, and
 * childItems is the very list the group shows (items), so removing a binder from it removes the
 * row. The download fields describe the offline sync shown on the group's row.
 */
class SystemParent(
    val databaseId: String,
    val databaseName: String,
    url: String,
    val totalSds: Int,
    var totalSize: Long,
    note: String,
    downloading: Boolean,
    var status: String,
    progress: Int,
    val childItems: List<BinderChild>
) : ExpandableGroup<BinderChild>(databaseName, childItems) {

    // Read as properties and written through setDownloading/setProgress, as the callers do; a
    // Kotlin var would clash with those setters on the JVM.
    private var downloadingNow: Boolean = downloading
    private var progressNow: Int = progress

    val isDownloading: Boolean
        get() = downloadingNow

    fun setDownloading(downloading: Boolean) {
        downloadingNow = downloading
    }

    val progress: Int
        get() = progressNow

    fun setProgress(progress: Int) {
        progressNow = progress
    }
}
