/*
 * Mutable response holder; every field starts null and stays null until something assigns it.
 */
package com.obterel.msds.model

class AddUpcResponse {
    var status: String? = null
    var error: Boolean? = null
    var code: String? = null
    var message: String? = null
    var hd_ticket: String? = null
    var success: Boolean? = null
    var submission: Int? = null
}
