package com.obterel.msds.model

/**
 * All four parts are required constructor arguments with no defaults.
 */
data class HMIS (
        val Health : Health,
        val Fire : Fire,
        val React : React,
        val PPE : PPE
){

}
