/*
 * Nullable twin of Favorite; every property has a default, so a no-argument construction works.
 */
package com.obterel.msds.model

data class Favorites(
    val idtblMsdsU: String? = "",
    val manufacturer: String? = "",
    val productName: String? = ""
)
