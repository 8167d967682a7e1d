/*
 * Draws a grid of straight polylines: one east-west line per latitude and one north-south line per
 * longitude from the grid parameters, each clipped to the given bounds. Lines from the previous
 * draw are removed first, and nothing is drawn when the bounds are null, though the parameters are
 * still stored.
 */
package com.calnovia.bimgis.ui.main.home.util

import android.graphics.Color
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.calnovia.bimgis.bean.MapGridParam

class GridDrawer(mapView: MapView) : LatLngConverter(mapView.context) {
    private val aMap = mapView.map
    /**
     * Tracks every added line so removeGridLine can take them all off the map.
     */
    private val gridLines = HashSet<Polyline>()

    var mMapGridParam: MapGridParam? = null

    fun drawGridForRange(mapGridParam: MapGridParam, drawRangeInWGS84: LatLngBounds?) {
        removeGridLine()
        mMapGridParam = mapGridParam

        // 横纵向排列的线
        val polyLineOptions = PolylineOptions()
                .width(3f)
                .color(Color.parseColor("#419BF9"))

        if (drawRangeInWGS84 != null) {
            // 裁剪的范围
            val southwest = drawRangeInWGS84.southwest
            val northeast = drawRangeInWGS84.northeast

            for (lat in mapGridParam.lats) {
                // The same options object serves every line; the endpoints are set afterwards,
                // converted with toGaoDe from the bounds' coordinates.
                val polyline = aMap.addPolyline(polyLineOptions)
                polyline.points = listOf(
                        LatLng(lat, southwest.longitude).toGaoDe(),
                        LatLng(lat, northeast.longitude).toGaoDe()
                )

                gridLines.add(polyline)
            }

            for (lon in mapGridParam.lons) {
                val polyline = aMap.addPolyline(polyLineOptions)
                polyline.points = listOf(
                        LatLng(southwest.latitude, lon).toGaoDe(),
                        LatLng(northeast.latitude, lon).toGaoDe()
                )

                gridLines.add(polyline)
            }
        }
    }

    fun clear() {
        removeGridLine()
    }

    private fun removeGridLine() {
        for (gridLine in gridLines) {
            gridLine.remove()
        }
        gridLines.clear()
    }
}
