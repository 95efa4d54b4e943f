package com.obterel.msds.model

/**
 * Code is nullable yet defaults to an empty string, so handle both.
 */
data class Health (
    val Code: String? = ""
)
