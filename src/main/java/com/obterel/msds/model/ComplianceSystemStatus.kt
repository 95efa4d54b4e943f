/*
 * Holds one nullable text status per compliance system, each with a default so any may be omitted.
 */
package com.obterel.msds.model

data class ComplianceSystemStatus(
    val DOT: String? = "",
    val GHS: String? = "",
    val HMIS: String? = "",
    val NFPA: String? = "",
    val WHMIS: String? = ""
)
