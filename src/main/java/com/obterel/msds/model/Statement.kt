/*
 * Pairs a nullable code and text, each defaulting to an empty string when omitted.
 */
package com.obterel.msds.model

data class Statement(
    val code: String? = "",
    val text: String? = ""
)
