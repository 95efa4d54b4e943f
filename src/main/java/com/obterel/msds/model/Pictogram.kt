package com.obterel.msds.model

/**
 * All three fields default to an empty string yet still accept null.
 */
data class Pictogram(
    val CODENAME: String? = "",
    val FileName: String? = "",
    val pngFileName: String? = ""
)
