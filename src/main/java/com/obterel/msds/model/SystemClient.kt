/*
 * Immutable value holding a client's database id, name, url, binders and SDS total.
 */
package com.obterel.msds.model

data class SystemClient(
    val databaseId: String,
    val name: String,
    val url: String,
    val binders: List<Binder>,
    val totalSds: Int
)
