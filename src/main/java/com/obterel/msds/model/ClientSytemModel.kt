/*
 * Response wrapper whose client field is typed Any, so callers must cast or convert it.
 */
package com.obterel.msds.model

data class ClientSytemModel(val client: Any, val success: Boolean, val error: String, val code: String, val message: String)
