/*
 * Holds HMIS health, fire, reactivity and PPE parts; Gson reads the first three from capitalized
 * keys, PPE by its field name.
 */
package com.obterel.msds.model

import com.google.gson.annotations.SerializedName

data class HMIS (
        @SerializedName("Health")
        val health : Health,
        @SerializedName("Fire")
        val fire : Fire,
        @SerializedName("React")
        val react : React,
        val PPE : PPE
){

}
