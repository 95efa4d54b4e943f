/*
 * Immutable value pairing a subject line with body text, compared by content.
 */
package com.obterel.msds.model

data class EmailShare(
    val subject: String,
    val text: String
)
