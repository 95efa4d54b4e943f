/*
 * Describes one file record mapped by Gson from capitalized JSON keys; dates and size are kept as
 * strings, and each field falls back to an empty string.
 */
package com.obterel.msds.model

import com.google.gson.annotations.SerializedName

/**
 * idTblMsdsU has no annotation, so Gson matches it by its property name.
 */
data class File(
    val idTblMsdsU: String? = "",
    @SerializedName("ProductName")
    val productName: String? = "",
    @SerializedName("Synonyms")
    val synonyms: String? = "",
    @SerializedName("ManufactuerName")
    val manufactuerName: String? = "",
    @SerializedName("ProductCode")
    val productCode: String? = "",
    @SerializedName("LastRevDate")
    val lastRevDate: String? = "",
    @SerializedName("CreatedDate")
    val createdDate: String? = "",
    @SerializedName("FileSize")
    val fileSize: String? = "",
    @SerializedName("FileName")
    val fileName: String? = ""
)
