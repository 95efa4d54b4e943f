/*
 * Checks login and sign-up input: the email against a regular expression, and the other fields for
 * emptiness or length. Each method returns true when its condition holds, so the Empty checks
 * return true for a blank field.
 */
package com.obterel.msds.common

import java.util.regex.Matcher
import java.util.regex.Pattern

class Validation {
    fun emailValidator(email: String): Boolean {
        val pattern: Pattern
        val matcher: Matcher
        val EMAIL_PATTERN = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+\\']{1,256}" +
                "\\@" +
                "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                "(" +
                "\\." +
                "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                ")+"
        pattern = Pattern.compile(EMAIL_PATTERN)
        matcher = pattern.matcher(email)
        return matcher.matches()
    }

    fun emailEmpty(email: String): Boolean {
        return if (email.isEmpty()) true else false
    }

    fun passwordEmpty(password: String): Boolean {
        return if (password.isEmpty()) true else false
    }

    /**
     * Any four characters pass, including four spaces.
     */
    fun passwordLength(password: String): Boolean {
        return if (password.length >= 4) true else false
    }

    fun passwordSignUpLength(password: String): Boolean {
        return if (password.length >= 6) true else false
    }

    fun firstNameEmpty(fName: String): Boolean {
        return if (fName.isEmpty()) true else false
    }

    fun firstNameLength(fName: String): Boolean {
        return if (fName.length >= 3) true else false
    }

    fun randomStringEmpty(randomString: String): Boolean {
        return if (randomString.isEmpty()) true else false
    }

    /**
     * True only for exactly ten characters of any kind, so "555-123-45" passes while "555123456"
     * fails.
     */
    fun faxNo(fNo: String): Boolean {
        return if (fNo.length == 10) true else false
    }
}
