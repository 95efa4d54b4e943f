package com.obterel.msds.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Maps JSON keys "1" to "10" onto fixed slots; absent keys stay null and extra keys are ignored.
 * Expose only matters when Gson excludes unannotated fields.
 */
data class Ingredients(
    @SerializedName("1")
    @Expose
    val get1: IngredientData? = null,
    @SerializedName("2")
    @Expose
    val get2: IngredientData? = null,
    @SerializedName("3")
    @Expose
    val get3: IngredientData? = null,
    @SerializedName("4")
    @Expose
    val get4: IngredientData? = null,
    @SerializedName("5")
    @Expose
    val get5: IngredientData? = null,
    @SerializedName("6")
    @Expose
    val get6: IngredientData? = null,
    @SerializedName("7")
    @Expose
    val get7: IngredientData? = null,
    @SerializedName("8")
    @Expose
    val get8: IngredientData? = null,
    @SerializedName("9")
    @Expose
    val get9: IngredientData? = null,
    @SerializedName("10")
    @Expose
    val get10: IngredientData? = null
)
