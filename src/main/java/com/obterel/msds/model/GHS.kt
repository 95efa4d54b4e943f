package com.obterel.msds.model

/**
 * The lists default to empty but are nullable, so treat null and an empty list alike.
 */
data class GHS(
    val Pictograms: List<Pictogram>? = emptyList(),
    val SignalWords: String? = "",
    val HazardStatements: List<Statement>? = emptyList(),
    val PrecautionaryStatements: List<Statement>? = emptyList()
)
