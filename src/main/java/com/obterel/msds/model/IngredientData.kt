/*
 * One ingredient row whose property names double as its JSON keys.
 */
package com.obterel.msds.model

data class IngredientData(
          val Cas_No: String? = "",
          val IngPct: String? = "",
          val Chemical_Name: String? = ""

)
