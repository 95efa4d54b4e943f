/*
 * Wraps a single HMIS health code that Gson reads from the "Code" key.
 */
package com.obterel.msds.model

import com.google.gson.annotations.SerializedName

data class Health (
    @SerializedName("Code")
    val code: String? = ""
)
