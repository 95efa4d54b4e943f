/*
 * Contract through which an implementer receives a position index paired with a text value.
 */
package com.obterel.msds.interfaces

interface onFavOptionClick {
    fun getposition(position:Int,text:String)
}
