/*
 * Draws one filled, outlined polygon per building on the map and remembers which building each
 * came from, so a map point can be traced back to its building. Every redraw first removes the
 * polygons placed by the previous call.
 */
package com.calnovia.bimgis.ui.main.home.util

import android.graphics.Color
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonOptions
import com.calnovia.bimgis.bean.Building

class BIMProjectionDrawer(mapView: MapView) : LatLngConverter(mapView.context) {
    private val mBIMProjections = HashMap<Polygon, Building>()
    private val aMap = mapView.map

    private val polygonColor = Color.parseColor("#66FFA33D")
    private val strokeColor = Color.parseColor("#FFF200")

    fun clear() {
        for (projection in mBIMProjections) {
            projection.key.remove()
        }

        mBIMProjections.clear()
    }

    fun drawBIMProjectionSurface(buildings: List<Building>) {
        clear()

        for (building in buildings) {
            val polygonLatLng = building.polygonLatLng
            val polygon = aMap.addPolygon(
                    PolygonOptions()
                            .addAll(polygonLatLng.map { it.toGaoDe() })
                            .fillColor(polygonColor)
                            .strokeWidth(2f)
                            .zIndex(100f)
                            .strokeColor(strokeColor)
            )

            // The Polygon object returned by the map itself serves as the lookup key.
            mBIMProjections[polygon] = building
        }
    }

    fun findBuildingIncludeLatLng(latLng: LatLng): Building? {
        // Tests every polygon. The result is null when none contains the point, and if several
        // overlap, HashMap iteration order decides which building is returned.
        return mBIMProjections.filter { it.key.contains(latLng) }.values.firstOrNull()
    }
}
