/*
 * Carries a message, success and error flags and an action; no field has a default.
 */
package com.obterel.msds.model

data class ForgotPasswordModel(val message:String,
                               val success:Boolean,
                               val error:Boolean,
                               val action:String)
