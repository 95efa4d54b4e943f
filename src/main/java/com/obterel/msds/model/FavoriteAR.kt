/*
 * Same three fields as Favorite but a distinct type, so instances never equal Favorite ones.
 */
package com.obterel.msds.model

data class FavoriteAR(
    val idtblMsdsU: String,
    val manufacturer: String,
    val productName: String
)
