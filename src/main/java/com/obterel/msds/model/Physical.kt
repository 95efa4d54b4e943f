/*
 * Groups physical-property strings. Every parameter has a default, so keys missing from the JSON
 * stay empty strings.
 */
package com.obterel.msds.model

import com.google.gson.annotations.SerializedName

data class Physical(
    val spg: String? = "",
    val pH: String? = "",
    @SerializedName("FlashPoint")
    val flashPoint: String? = "",
    @SerializedName("FlashPointSystem")
    val flashPointSystem: String? = "",
    @SerializedName("FlashPointMethod")
    val flashPointMethod: String? = ""
)
