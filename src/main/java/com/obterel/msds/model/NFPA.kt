package com.obterel.msds.model

/**
 * Health, Fire and React are plain strings here, unlike HMIS's wrapper types.
 */
data class NFPA (
    val Health: String? = "",
    val Fire: String? = "",
    val React: String? = "",
    val SpecialHazardsSetCodes: String? = ""
)
