/*
 * Immutable value pairing the shortUrl and shortUrlFull strings, compared by value.
 */
package com.obterel.msds.model

data class UrlData(
    val shortUrl: String,
    val shortUrlFull: String
)
