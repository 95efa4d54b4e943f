/*
 * Combines status text fields with required Sync and Task objects.
 */
package com.obterel.msds.model

data class GetSyncModel(
    val success: Boolean,
    val error: String,
    val code: String,
    val message: String,
    val title: String,
    val sync: Sync,
    val task: Task
)
