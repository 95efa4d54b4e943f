/*
 * Pairs a pictogram with its text, read from capitalized JSON keys.
 */
package com.obterel.msds.model

import com.google.gson.annotations.SerializedName

data class Display(
    @SerializedName("Pictogram")
    val pictogram: String? = "",
    val Text: String? = ""
)
