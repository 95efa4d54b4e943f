/*
 * Describes one record row with an untyped databaseId and a Long isLocal.
 */
package com.obterel.msds.model

data class Records(
    val idtblMsdsU: String,
    val manufacturer: String,
    val productName: String,
    val localDocs: String,
    val databaseId: Any,
    val isLocal: Long
)
