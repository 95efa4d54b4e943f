/*
 * Pairs a client's list of systems with an integer updatedAt value.
 */
package com.obterel.msds.model

data class Client(val systems: List<SystemClient>, val updatedAt: Int)
