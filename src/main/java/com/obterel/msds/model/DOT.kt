package com.obterel.msds.model

/**
 * Every field is nullable despite non-null defaults, so readers must handle null.
 */
data class DOT(
    val DOTID: String ? = "",
    val HazardClass : String ?= "",
    val PackGroup : String ?= "",
    val Table : String ?= "",
    val Pictograms : List<String> ?= emptyList()
)
