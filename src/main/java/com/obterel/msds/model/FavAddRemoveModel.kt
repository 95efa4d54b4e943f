/*
 * Immutable result carrying a favorites list, message, success and error flags, and a code.
 */
package com.obterel.msds.model

data class FavAddRemoveModel(
    val favorites: List<Favorite>,
    val message: String,
    val success: Boolean,
    val error: Boolean,
    val code:String
)
