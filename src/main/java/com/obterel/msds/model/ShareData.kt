/*
 * Groups email, SMS and URL share data, all three required and non-null.
 */
package com.obterel.msds.model

data class ShareData(
    val emailShare: EmailShare,
    val smsShare: SmsShare,
    val urlData: UrlData
)
