/*
 * Login response with a message, success and error flags, and a UserLogin.
 */
package com.obterel.msds.model

data class LoginModel(val message :String, val success :Boolean, val user: UserLogin, val error :Boolean) {

}
