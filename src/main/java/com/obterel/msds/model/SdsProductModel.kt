/*
 * Pairs ShareData with a success flag and non-null error, code and message strings.
 */
package com.obterel.msds.model

data class SdsProductModel(
    val shareData: ShareData,
    val success: Boolean,
    val error: String,
    val code: String,
    val message: String
)
