/*
 * Wraps a single value read from the JSON key Code.
 */
package com.obterel.msds.model

import com.google.gson.annotations.SerializedName

data class Fire(
    @SerializedName("Code")
    val code: String? = ""
)
