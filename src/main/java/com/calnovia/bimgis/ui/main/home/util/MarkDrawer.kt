/*
 * Places one AMap marker per Mark and keeps a Mark-to-Marker map so that marker events can be
 * traced back to their Mark. drawMark replaces the whole set through clear. The lookup,
 * info-window and counting methods all read that same map, so they only see marks from the latest
 * drawMark call. Mark coordinates are converted with toGaoDe before they are placed on the map.
 */
package com.calnovia.bimgis.ui.main.home.util

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.calnovia.bimgis.R
import com.calnovia.bimgis.bean.IWCode
import com.calnovia.bimgis.bean.Mark

class MarkDrawer(private val mapView: MapView) : LatLngConverter(mapView.context) {

    /**
     * Keys are Mark objects and values are the markers added for them. Finding the Mark for a
     * given marker means scanning the values one by one.
     */
    private val markMap = HashMap<Mark, Marker>()
    private val resource = mapView.resources
    private val aMap = mapView.map
    private val unSelectBitmapDescriptor = getMarkIcon()
    private val selectBitmapDescriptor = getMarkIcon(true)

    fun clear() {
        // Hides the info window before removing each marker, so no window stays open on a marker
        // that is gone.
        markMap.forEach { it.value.hideInfoWindow();it.value.remove();}
        markMap.clear()
    }

    fun isMarkMarker(marker: Marker?): Boolean {
        return markMap.containsValue(marker)
    }

    fun getVisibleMarkOnScreenCount(): Int {
        val projection = aMap.projection
        val latLngBounds = projection.visibleRegion.latLngBounds
        // Counts by the markers' displayed positions, so a mark counts only when its converted
        // point lies inside the current visible region.
        return markMap.filter { latLngBounds.contains(it.value.position) }.size
    }

    fun drawMark(marks: List<Mark>) {
        // Clearing first makes each call a full replacement of the markers, not an append.
        clear()
        marks.forEach {
            aMap.addMarker(
                    MarkerOptions()
                            .infoWindowEnable(true)
                            .draggable(false)
                            .anchor(0.5f, 0.5f)
                            .position(LatLng(it.lat, it.lng).toGaoDe())
                            .icon(unSelectBitmapDescriptor)).also { marker -> markMap[it] = marker }
        }
    }

    fun getInfoWindowContents(marker: Marker?): View? {
        marker?.let {
            tryFindMarkFromMarker(it)?.let { mark ->
                return LayoutInflater.from(mapView.context).inflate(R.layout.marker_markbillboard, null, false).apply {
                    val content = "${mark.sceneName}\n${mark.fixMarkDesc}"
                    findViewById<TextView>(R.id.billboard2).text = content
                }
            }
        }
        return null
    }

    private fun getMarkIcon(select: Boolean = false): BitmapDescriptor {
        return BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(
                        resource,
                        if (select) R.drawable.ic_existingmark_select else R.drawable.ic_existingmark
                )
        )
    }

    /**
     * Collects every entry whose marker equals the given one and returns the first key. Returns
     * null when the marker did not come from drawMark.
     */
    fun tryFindMarkFromMarker(marker: Marker): Mark? {
        mutableMapOf<Mark, Marker>().apply {
            markMap.forEach {
                if (it.value == marker) this[it.key] = it.value
            }
        }.let {
            return if (it.isEmpty()) null else it.entries.first().key
        }
    }

    fun onMarkMarkerClick(m: Mark) {
        // Does nothing when the Mark has no marker in the current set.
        markMap[m]?.showInfoWindow()
    }

    fun getMarkCountInIWCode(iwCode: IWCode): Int {
        // The box is built from the code's NE and SW corners, so it spans exactly that area.
        val bounds = LatLngBounds.builder().run {
            include(iwCode.getNE())
            include(iwCode.getSW())
            build()
        }
        // Tests the Mark's own lat and lng, not the converted marker position that
        // getVisibleMarkOnScreenCount uses.
        return markMap.filterKeys {
            bounds.contains(LatLng(it.lat, it.lng))
        }.size
    }

}
