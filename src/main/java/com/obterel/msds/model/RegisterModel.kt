/*
 * Holds a registration response's status fields plus a nested UserRegister.
 */
package com.obterel.msds.model

data class RegisterModel(
    val id: Int,
    val message: String,
    val success: Boolean,
    val action: String,
    val code: String,
    val error: Boolean,
    val user: UserRegister
)
