/*
 * Carries a list of Records with a success flag and non-null error, code and message strings.
 */
package com.obterel.msds.model

data class SearchSdsModel(
    val records: List<Records>,
    val success: Boolean,
    val error: String,
    val code: String,
    val message: String
)
