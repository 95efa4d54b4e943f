/*
 * Wraps one non-null text string, used as ShareData's smsShare part.
 */
package com.obterel.msds.model

data class SmsShare(
    val text: String
)
