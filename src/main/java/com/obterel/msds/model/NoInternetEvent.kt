/*
 * Wraps one mutable String payload so it can travel as its own event type.
 */
package com.obterel.msds.model

class NoInternetEvent(var data: String)
