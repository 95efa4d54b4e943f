package com.obterel.msds.model

/**
 * Code is the only field, so equality and hashing depend on it alone.
 */
data class React(
    val Code: String? = ""
)
