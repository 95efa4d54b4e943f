/*
 * Value object for a task whose fields other than sync are all nullable.
 */
package com.obterel.msds.model

/**
 * Defaults apply only when an argument is omitted; an explicit null still yields null.
 */
data class Task(
    val sync: Sync,
    val action: String? = "",
    val totalSize: Int? = 0,
    val totalSDS: Int? = 0,
    val taskId: String? = "",
    val files: List<FileDownload>? = emptyList(),
    val wakeupAt: Long? = 0L,
    val sleepSeconds: Long? = 0L,
    val reason: String? = ""

)
