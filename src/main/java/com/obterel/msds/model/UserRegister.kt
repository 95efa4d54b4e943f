/*
 * Immutable wrapper around a single id string, compared and copied by value.
 */
package com.obterel.msds.model

data class UserRegister(
    val id: String
)
