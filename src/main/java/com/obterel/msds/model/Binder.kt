/*
 * Immutable binder record holding its identifier, a quantity kept as text, and short and fully
 * qualified names.
 */
package com.obterel.msds.model

data class Binder(val binderId: String, val qty: String, val name: String, val nameFullyQualified: String)
