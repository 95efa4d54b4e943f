/*
 * Nullable file list, hash and counts, defaulting to an empty list, an empty string and zero.
 */
package com.obterel.msds.model

data class Sync(
    val files: List<File>? = listOf(),
    val hash: String? = "",
    val totalSize: Int? = 0,
    val totalSDS: Int? = 0
)
