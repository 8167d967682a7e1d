/*
 * Gives subclasses extension functions, used inside their own bodies, that turn bean fields into
 * map LatLngs and convert points between GPS coordinates and the map's GaoDe coordinates. One
 * CoordinateConverter, set up for GPS input, is reused for every toGaoDe call.
 */
package com.calnovia.bimgis.ui.main.home.util

import android.content.Context
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.calnovia.bimgis.bean.AppLatLng
import com.calnovia.bimgis.bean.IWCode
import com.calnovia.bimgis.bean.Mark
import com.calnovia.bimgis.utils.GCJ2WGS

open class LatLngConverter(val ctx: Context) {
    /**
     * Shared state: each toGaoDe call sets the point with coord and then calls convert, so those
     * two steps stay in that order.
     */
    private var converter = CoordinateConverter(ctx).from(CoordinateConverter.CoordType.GPS)

    fun Mark.getLatLng() = LatLng(lat, lng)

    fun LatLng.toWGS84(): LatLng {
        return GCJ2WGS.convert(this)
    }

    fun LatLng.toGaoDe(): LatLng {
        return converter.coord(this).convert()
    }

    fun LatLng.toLatLonPoint(): LatLonPoint {
        return LatLonPoint(latitude, longitude)
    }

    fun LatLonPoint.toLatLng(): LatLng {
        return LatLng(latitude, longitude)
    }

    fun LatLng.toAppLatLng(): AppLatLng = AppLatLng.fromLatLng(this)

    fun IWCode.getCenter(): LatLng {
        return LatLng(centerLat, centerLng)
    }

    fun IWCode.getNE(): LatLng {
        return LatLng(neLat, neLng)
    }

    fun IWCode.getSW(): LatLng {
        return LatLng(swLat, swLng)
    }

    /**
     * Builds the corner ring around the centre using half the ne–sw span, in order south-west,
     * south-east, north-east, north-west. Example: centre (1, 2), sw (0, 0), ne (2, 4) gives
     * yOffset 1, offset 2 and corners (0,0), (0,4), (2,4), (2,0) before each is converted.
     */
    fun IWCode.getRectToGaoDe(): List<LatLng> {
        val offset = (neLng - swLng) / 2
        val yOffset =  (neLat - swLat) / 2


        val range = ArrayList<LatLng>()
        range.add(LatLng(centerLat - yOffset, centerLng - offset).toGaoDe())
        range.add(LatLng(centerLat - yOffset, centerLng + offset).toGaoDe())
        range.add(LatLng(centerLat + yOffset, centerLng + offset).toGaoDe())
        range.add(LatLng(centerLat + yOffset, centerLng - offset).toGaoDe())

        return range
    }

}
