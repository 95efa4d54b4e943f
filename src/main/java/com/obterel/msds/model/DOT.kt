/*
 * Holds one DOT hazard record that Gson fills from JSON keys such as HazardClass and PackGroup.
 */
package com.obterel.msds.model

import com.google.gson.annotations.SerializedName

/**
 * Fields default to empty but stay nullable, because a JSON null may still overwrite them.
 */
data class DOT(
    val DOTID: String ? = "",
    @SerializedName("HazardClass")
    val hazardClass : String ?= "",
    @SerializedName("PackGroup")
    val packGroup : String ?= "",
    val Table : String ?= "",
    @SerializedName("Pictograms")
    val pictograms : List<String> ?= emptyList()
)
