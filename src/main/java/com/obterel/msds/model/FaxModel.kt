/*
 * Immutable result of message, success flag, and code, where error is a non-null String rather
 * than a flag.
 */
package com.obterel.msds.model

data class FaxModel(
    val message: String,
    val success: Boolean,
    val error: String,
    val code:String
)
