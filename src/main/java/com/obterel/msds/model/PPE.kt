package com.obterel.msds.model

/**
 * Display is typed Any and has no default, so every instance must supply it.
 */
data class PPE(
    val Code: String? = "",
    val Display: Any
)
