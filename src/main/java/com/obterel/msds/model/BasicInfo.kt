/*
 * Immutable record of a product's basic identity, revision and phone details, with Gson
 * annotations that tie the capitalised JSON keys to camel-case properties.
 */
package com.obterel.msds.model

import com.google.gson.annotations.SerializedName

data class BasicInfo(
    val ID: String? = "",
    @SerializedName("Manufacturer")
    val manufacturer: String? = "",
    @SerializedName("ProductName")
    val productName: String? = "",
    @SerializedName("ProductCode")
    val productCode: String? = "",
    @SerializedName("RevisionDate")
    val revisionDate: String? = "",
    @SerializedName("PhoneEmergency1")
    val phoneEmergency1: String? = "",
    @SerializedName("PhoneEmergency2")
    val phoneEmergency2: String? = "",
    val GeneralPhone: String? = "",
    @SerializedName("Synonyms")
    val synonyms: String? = ""
)
