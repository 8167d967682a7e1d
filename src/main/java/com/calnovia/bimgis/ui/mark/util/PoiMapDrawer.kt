/*
 * Keeps three kinds of AMap markers for picking a POI: one anchor with the location icon, one
 * plain marker for the selected POI, and a list of plain markers for search results. The two
 * single markers are created on their first draw and only moved afterwards. The result list is
 * replaced as a whole on each draw.
 */
package com.calnovia.bimgis.ui.mark.util

import android.content.res.Resources
import android.graphics.BitmapFactory
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.PoiItem
import com.calnovia.bimgis.R
import com.calnovia.bimgis.ui.main.home.util.LatLngConverter

class PoiMapDrawer constructor(mapView: MapView) : LatLngConverter(mapView.context) {

    private val aMap: AMap = mapView.map
    private val resources: Resources = mapView.resources

    /**
     * Null until the first drawAnchor call; the same marker is then moved, so repeated camera
     * changes never stack icons.
     */
    private var mAnchor: Marker? = null
    private var mSelectPoiItem: Marker? = null
    private val mNormalPoiItem = mutableListOf<Marker>()

    fun drawAnchor(latLng: LatLng) {
        if (mAnchor == null) {
            mAnchor = aMap.addMarker(
                MarkerOptions().icon(
                    BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(
                            resources,
                            R.drawable.ic_location
                        )
                    )
                )
                    .setFlat(true).position(latLng)
            )
        } else {
            mAnchor!!.position = latLng
        }
    }

    fun drawSelectPoiItem(latLng: LatLng) {
        if (mSelectPoiItem == null) {
            mSelectPoiItem = aMap.addMarker(MarkerOptions().position(latLng))
        } else {
            mSelectPoiItem!!.position = latLng
        }
    }

    fun drawNormalPoiItem(poiItemList: List<PoiItem>) {
        // Old result markers are taken off the map before the new ones are added, so an empty list
        // simply clears them.
        for (marker in mNormalPoiItem) {
            marker.remove()
        }
        mNormalPoiItem.clear()

        mNormalPoiItem.addAll(poiItemList.map {
            aMap.addMarker(MarkerOptions().position(it.latLonPoint.toLatLng())).apply {
                // Storing the PoiItem here lets the handler's marker click listener tell result
                // markers apart from the anchor and the selected marker.
                `object` = it
            }
        })
    }
}
