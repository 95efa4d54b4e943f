/*
 * Mutable plain class pairing an option name with a drawable; instances have no value equality.
 */
package com.obterel.msds.model

import android.graphics.drawable.Drawable

class FavSdsOptionModel(
    var optionName: String,
    var optionImage: Drawable
)
