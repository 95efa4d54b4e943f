/*
 * Only favorites and success are required; count, error, code and message are nullable with
 * defaults.
 */
package com.obterel.msds.model

data class FavoriteSdsModel(
    val count: Int? = 0,
    val favorites: List<Favorites>,
    val success: Boolean,
    val error:String? = "",
    val code:String? = "",
    val message: String? = ""
)
