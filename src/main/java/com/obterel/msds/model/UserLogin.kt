/*
 * Immutable user record; its client field is typed Any, so readers must cast it.
 */
package com.obterel.msds.model

data class UserLogin(
    val favorites: List<Favorite>,
    val firstName: String,
    val email: String,
    val id: String,
    val lastName: String,
    val offlineDownload: Int,
    val client: Any
)
