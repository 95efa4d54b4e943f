/*
 * Pairs a numeric idTblMsdsU with a string download id.
 */
package com.obterel.msds.model

data class FileDownload(val idTblMsdsU: Int? = 0,
                        val downloadId: String? = "")
