/*
 * Wraps a single code string read from the JSON "Code" key.
 */
package com.obterel.msds.model

import com.google.gson.annotations.SerializedName

data class React(
    @SerializedName("Code")
    val code: String? = ""
)
