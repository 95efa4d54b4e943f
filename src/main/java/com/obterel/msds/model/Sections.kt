/*
 * Holds one boolean per section kind plus hasAny, which is stored as given rather than computed
 * from the other flags.
 */
package com.obterel.msds.model

data class Sections(
    val hasBasicInfo: Boolean,
    val hasDOT: Boolean,
    val hasGHS: Boolean,
    val hasHMIS: Boolean,
    val hasNFPA: Boolean,
    val hasIngredients: Boolean,
    val hasPhysical: Boolean,
    val hasAny: Boolean
)
