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
    var isDownloading: Boolean,
    var status: String,
    var progress: Int,
    val childItems: List<BinderChild>
) : ExpandableGroup<BinderChild>(databaseName, childItems)
