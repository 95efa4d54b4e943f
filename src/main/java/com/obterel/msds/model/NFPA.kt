/*
 * Holds NFPA health, fire and reactivity ratings and special hazard codes as strings, mapped by
 * Gson from capitalized JSON keys.
 */
package com.obterel.msds.model

import com.google.gson.annotations.SerializedName

data class NFPA (
    @SerializedName("Health")
    val health: String? = "",
    @SerializedName("Fire")
    val fire: String? = "",
    @SerializedName("React")
    val react: String? = "",
    @SerializedName("SpecialHazardsSetCodes")
    val specialHazardsSetCodes: String? = ""
)
