/*
 * Holds one binder entry for a child row of the expandable list and is Parcelable so it can travel
 * in bundles. writeToParcel and the Parcel constructor must keep the same field order, and
 * equality depends on binderName alone.
 */
package com.obterel.msds.expandablerecyclerview

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

class BinderChild : Parcelable {

    var binderId: String? = ""
    var binderName: String? = ""
    var quantity: String? = ""
    var fullName: String? = ""
    var parentSystemId: String? = ""
    var totalSds: Long? = 0L

    /**
     * Reads every field back in the order writeToParcel writes them.
     */
    protected constructor(`in`: Parcel) {
        binderName = `in`.readString()!!
        binderId = `in`.readString()
        quantity = `in`.readString()
        fullName = `in`.readString()
        parentSystemId = `in`.readString()
        totalSds = `in`.readValue(Long::class.java.classLoader) as Long?
    }

    constructor(binderId: String, binderName: String, quantity: String, fullName: String, parentSystemId: String, totalSds: Long) {
        this.binderId = binderId
        this.binderName = binderName
        this.quantity = quantity
        this.fullName = fullName
        this.parentSystemId = parentSystemId
        this.totalSds = totalSds
    }

    /**
     * Two children are equal when their binderNames match, including when both are null. Other
     * fields are ignored, so entries with the same name but different ids count as duplicates in
     * sets and list lookups.
     */
    override fun equals(other: Any?): Boolean {

        if (this === other) return true

        if (other !is BinderChild) return false

        return if (binderName != null) binderName == other.binderName else other.binderName == null
    }

    /**
     * Hashes only binderName to stay consistent with equals; a null name hashes to 0.
     */
    override fun hashCode(): Int {

        return if (binderName != null) binderName!!.hashCode() else 0
    }

    /**
     * Writes binderName first, then the other strings, then totalSds through writeValue so that a
     * null Long survives. The Parcel constructor reads in exactly this order, so reordering either
     * side shifts every field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(binderName)
        dest.writeString(binderId)
        dest.writeString(quantity)
        dest.writeString(fullName)
        dest.writeString(parentSystemId)
        dest.writeValue(totalSds)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @SuppressLint("ParcelCreator")
        @JvmField
        val CREATOR: Parcelable.Creator<BinderChild> = object : Parcelable.Creator<BinderChild> {
            override fun createFromParcel(`in`: Parcel): BinderChild {
                return BinderChild(`in`)
            }

            override fun newArray(size: Int): Array<BinderChild?> {
                return arrayOfNulls(size)
            }
        }
    }
}
