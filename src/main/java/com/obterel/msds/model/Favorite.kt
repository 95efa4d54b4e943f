/*
 * Immutable value of three required non-null strings, compared by content.
 */
package com.obterel.msds.model

data class Favorite(
    val idtblMsdsU: String,
    val manufacturer: String,
    val productName: String
)
