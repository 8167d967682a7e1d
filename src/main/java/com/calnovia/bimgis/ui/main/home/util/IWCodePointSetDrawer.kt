/*
 * Keeps one map marker per search POI, keyed by Poi equality, and updates that set against each
 * new list instead of rebuilding it. draw adds or removes markers and returns bounds covering the
 * list, check and checkPoi move one highlight icon onto a single marker, and clear removes every
 * marker.
 */
package com.calnovia.bimgis.ui.main.home.util

import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.zalvibex.util.core.Checker
import com.calnovia.bimgis.R
import com.calnovia.bimgis.bean.Poi

class IWCodePointSetDrawer(mapView: MapView): LatLngConverter(mapView.context) {
    private val map = mapView.map
    private val poiMarkerMap = HashMap<Poi, Marker>()

    private val uncheckIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_poi_unselect)
    private val checkIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_poi_check)

    /**
     * The marker now showing the check icon, or null before anything is checked.
     */
    private var checkMarker: Marker? = null

    fun clear() {
        if(poiMarkerMap.size == 0) return

        poiMarkerMap.forEach {
            it.value.remove()
        }
        poiMarkerMap.clear()
    }

    /**
     * Any earlier highlight is always reset first, so a null or foreign marker leaves nothing
     * highlighted and returns null; otherwise the Poi is found by scanning the map for that marker
     * value.
     */
    fun check(marker: Marker?): Poi? {
        if(checkMarker != null) {
            checkMarker?.setIcon(uncheckIcon)
        }

        return if(poiMarkerMap.containsValue(marker)) {
            checkMarker = marker
            checkMarker?.setIcon(checkIcon)
            poiMarkerMap.filter {
                it.value == marker
            }.entries.firstOrNull()?.key
        } else {
            null
        }
    }

    /**
     * A Poi with no marker in the set changes nothing and the earlier highlight stays.
     */
    fun checkPoi(poi: Poi) {
        poiMarkerMap[poi]?.let {
            if(checkMarker != null) {
                checkMarker?.setIcon(uncheckIcon)
            }

            checkMarker = it
            checkMarker?.setIcon(checkIcon)
        }
    }

    /**
     * Null or empty input clears all markers and returns null. Example: with markers for A and B
     * and input [B, C], A's marker is removed, B's is kept with its icon, C gets an unchecked
     * marker, and the bounds cover B and C.
     */
    fun draw(pois: List<Poi>?): LatLngBounds? {
        if(Checker.isEmpty(pois)) {
            clear()
            return null
        }

        val builder = LatLngBounds.builder()

        // 删除不在新的其中的
        poiMarkerMap.filter {
            !pois!!.contains(it.key)
        }.forEach {
            it.value.remove()
            poiMarkerMap.remove(it.key)
        }


        // 添加剩余的
        pois!!.forEach {
            // Only missing POIs get a new marker, which keeps the existing ones and their
            // highlight.
            if(poiMarkerMap[it] == null) {
                poiMarkerMap[it] = map.addMarker(MarkerOptions()
                    .position(it.latLng)
                    .visible(true)
                    .zIndex(10f)
                    .displayLevel(10)
                    .icon(uncheckIcon))
            }

            builder.include(it.latLng)
        }

        return builder.build()
    }
}
