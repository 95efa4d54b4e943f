/*
 * Pairs a Detail payload with error, code and message strings.
 */
package com.obterel.msds.model

data class SdsDetailsModel(
    val detail: Detail,
    val error: String,
    val code: String,
    val message: String
)
