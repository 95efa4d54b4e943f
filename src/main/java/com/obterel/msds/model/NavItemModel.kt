/*
 * Pairs an Int icon value with a title string for one navigation entry.
 */
package com.obterel.msds.model

data class NavItemModel(val icon : Int, val title : String) {

}
