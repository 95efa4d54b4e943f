package com.obterel.msds.model

/**
 * Every field defaults to an empty string but still accepts null.
 */
data class BasicInfo(
    val ID: String? = "",
    val Manufacturer: String? = "",
    val ProductName: String? = "",
    val ProductCode: String? = "",
    val RevisionDate: String? = "",
    val PhoneEmergency1: String? = "",
    val PhoneEmergency2: String? = "",
    val GeneralPhone: String? = "",
    val Synonyms: String? = ""
)
