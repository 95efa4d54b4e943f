/*
 * Describes one pictogram; CODENAME and pngFileName must match their JSON keys exactly.
 */
package com.obterel.msds.model

import com.google.gson.annotations.SerializedName

data class Pictogram(
    val CODENAME: String? = "",
    @SerializedName("FileName")
    val fileName: String? = "",
    val pngFileName: String? = ""
)
