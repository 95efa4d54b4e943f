package com.obterel.msds.model

/**
 * Both fields default to empty strings but can still hold null.
 */
data class Display(
    val Pictogram: String? = "",
    val Text: String? = ""
)
