/*
 * Holds a latitude, longitude and height, and implements Parcelable so instances can be written to
 * and rebuilt from an Android Parcel.
 */
package com.pelrenex.unitygltf

import android.os.Parcel
import android.os.Parcelable

data class WGS84Pos(var lat: Double, var lng: Double, var height: Double) : Parcelable {
    /**
     * Float values are widened to Double and passed on in lat, lng, height order.
     */
    constructor(lat: Float, lng: Float, height: Float) : this(lat.toDouble(), lng.toDouble(), height.toDouble()) {

    }


    constructor(parcel: Parcel) : this(parcel.readDouble(), parcel.readDouble(), parcel.readDouble())

    /**
     * Fields are written as lat, lng, height, the same order the Parcel constructor reads them, so
     * changing one order requires changing the other.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(lat)
        parcel.writeDouble(lng)
        parcel.writeDouble(height)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WGS84Pos> {
        override fun createFromParcel(parcel: Parcel): WGS84Pos {
            return WGS84Pos(parcel)
        }

        override fun newArray(size: Int): Array<WGS84Pos?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "WGS84Pos(lat=$lat,lng=$lng,height=${height})"
    }


}
