/*
 * Maps a JSON object keyed "1" through "10" onto ten fixed, nullable ingredient slots, so
 * ingredients arrive as numbered fields rather than a list.
 */
package com.obterel.msds.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Ingredients(
    @SerializedName("1")
    @Expose
    val ingredient1: IngredientData? = null,
    @SerializedName("2")
    @Expose
    val ingredient2: IngredientData? = null,
    @SerializedName("3")
    @Expose
    val ingredient3: IngredientData? = null,
    @SerializedName("4")
    @Expose
    val ingredient4: IngredientData? = null,
    @SerializedName("5")
    @Expose
    val ingredient5: IngredientData? = null,
    @SerializedName("6")
    @Expose
    val ingredient6: IngredientData? = null,
    @SerializedName("7")
    @Expose
    val ingredient7: IngredientData? = null,
    @SerializedName("8")
    @Expose
    val ingredient8: IngredientData? = null,
    @SerializedName("9")
    @Expose
    val ingredient9: IngredientData? = null,
    @SerializedName("10")
    @Expose
    val ingredient10: IngredientData? = null
)
