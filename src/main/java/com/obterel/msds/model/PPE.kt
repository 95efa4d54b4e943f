/*
 * Holds a Gson-mapped code string and an untyped Display value of any JSON shape.
 */
package com.obterel.msds.model

import com.google.gson.annotations.SerializedName

data class PPE(
    @SerializedName("Code")
    val code: String? = "",
    @SerializedName("Display")
    val display: Any
)
