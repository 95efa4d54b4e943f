package com.obterel.msds.model

/**
 * Every field defaults to an empty string but may still be null, and pH and flash point stay text.
 */
data class Physical(
    val spg: String? = "",
    val pH: String? = "",
    val FlashPoint: String? = "",
    val FlashPointSystem: String? = "",
    val FlashPointMethod: String? = ""
)
