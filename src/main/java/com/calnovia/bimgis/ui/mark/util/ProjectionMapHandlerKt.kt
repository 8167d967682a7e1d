package com.calnovia.bimgis.ui.mark.util

import android.graphics.Color
import com.amap.api.maps.model.LatLng

private const val STROKE_LINE_WIDTH = 3.0f
/**
 * Adds latitude and longitude separately as plain numbers; this is not a geodesic operation and is
 * only reasonable for nearby points.
 */
operator fun LatLng.plus(latLng: LatLng): LatLng {
    return LatLng(this.latitude + latLng.latitude, this.longitude + latLng.longitude)
}

operator fun LatLng.minus(latLng: LatLng): LatLng {
    return LatLng(this.latitude - latLng.latitude, this.longitude - latLng.longitude)
}

/**
 * For example, (a + b) / 2f gives the plain midpoint of two nearby points.
 */
operator fun LatLng.div(denominator: Float): LatLng {
    return LatLng(this.latitude / denominator, this.longitude / denominator)
}

internal val OVERLAY_COLOR = Color.parseColor("#660FFF8B")
internal val STROKE_LINE_COLOR = Color.parseColor("#419BF9")
