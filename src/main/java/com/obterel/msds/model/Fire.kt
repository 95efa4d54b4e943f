package com.obterel.msds.model

/**
 * Code is nullable with an empty-string default, so check for both null and blank.
 */
data class Fire(
    val Code: String? = ""
)
