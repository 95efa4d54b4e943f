/*
 * Groups pictograms, a signal-words string, and hazard and precautionary statement lists, each
 * read from a capitalized JSON key.
 */
package com.obterel.msds.model

import com.google.gson.annotations.SerializedName

/**
 * The lists default to empty but are nullable, so a JSON null still yields null.
 */
data class GHS(
    @SerializedName("Pictograms")
    val pictograms: List<Pictogram>? = emptyList(),
    @SerializedName("SignalWords")
    val signalWords: String? = "",
    @SerializedName("HazardStatements")
    val hazardStatements: List<Statement>? = emptyList(),
    @SerializedName("PrecautionaryStatements")
    val precautionaryStatements: List<Statement>? = emptyList()
)
