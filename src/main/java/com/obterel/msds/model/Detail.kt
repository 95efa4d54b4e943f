/*
 * Holds one product's record as read from JSON with Gson: flat NFPA and HMIS rating strings sit
 * beside nested section, basic-info, DOT, GHS, HMIS, NFPA, ingredient and physical objects.
 */
package com.obterel.msds.model

import com.google.gson.annotations.SerializedName

data class Detail(
    val LocalDocuments: List<Any>? = listOf(),
    val ProductName: String? = "",
    val ProductCode: String? = "",
    val Manufacturer: String? = "",
    val Synonyms: String? = "",
    val EmergencyPhone: String? = "",
    val GeneralPhone: String? = "",
    val NFPA_Health: String? = "",
    val NFPA_Fire: String? = "",
    val NFPA_React: String? = "",
    val NFPA_SpecialHazards: String? = "",
    val HMIS_Health: String? = "",
    val HMIS_Fire: String? = "",
    val HMIS_React: String? = "",
    val HMIS_PPE: String? = "",
    val ComplianceSystemStatus: ComplianceSystemStatus,
    @SerializedName("Sections")
    val sections: Sections,
    @SerializedName("BasicInfo")
    val basicInfo: BasicInfo,
    val DOT: DOT,
    val GHS: GHS,
    val HMIS: HMIS,
    val NFPA: NFPA,
    @SerializedName("Ingredients")
    val ingredients: Ingredients,
    @SerializedName("Physical")
    val physical: Physical,
    val Pictograms: List<String>? = listOf(),
)
