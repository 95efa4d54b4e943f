package com.obterel.msds.model

/**
 * Every field defaults to an empty string but is still nullable, so readers must handle both null
 * and "".
 */
data class File(
    val idTblMsdsU: String? = "",
    val ProductName: String? = "",
    val Synonyms: String? = "",
    val ManufactuerName: String? = "",
    val ProductCode: String? = "",
    val LastRevDate: String? = "",
    val CreatedDate: String? = "",
    val FileSize: String? = "",
    val FileName: String? = ""
)
