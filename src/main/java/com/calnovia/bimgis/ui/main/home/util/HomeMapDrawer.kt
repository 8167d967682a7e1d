/*
 * Wraps one map view in a single front that owns one instance each of the focus-code, location,
 * grid, BIM projection, mark and POI drawers, and sends each call to the right one. It also links
 * the drawers: leaving mark mode clears the projection and marks, showing my location clears POI
 * results, and the focus code's mark count follows the stored global-mark flag. The info window
 * adapter set up at construction lets the mark drawer supply window contents for its own markers.
 */
@file:JvmName("HomeMapDrawerKt")

package com.calnovia.bimgis.ui.main.home.util

import android.content.Context
import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.calnovia.bimgis.bean.Building
import com.calnovia.bimgis.bean.IWCode
import com.calnovia.bimgis.bean.MapGridParam
import com.calnovia.bimgis.bean.Mark
import com.calnovia.bimgis.bean.Poi

/**
 * Reads a dimension resource as a whole pixel size for the given context.
 */
fun getPx(ctx: Context, resId: Int) = ctx.resources.getDimensionPixelSize(resId)

class HomeMapDrawer(private val mapView: MapView) : LatLngConverter(mapView.context) {
    private val aMap = mapView.map
    private val focusIWCodeDrawer = FocusIWCodeDrawer(mapView)
    private val myLocationDrawer = MyLocationDrawer(mapView)
    private val gridDrawer = GridDrawer(mapView)
    private val bimProjectionDrawer = BIMProjectionDrawer(mapView)
    private val markDrawer = MarkDrawer(mapView)
    private val iwCodeSetDrawer = IWCodePointSetDrawer(mapView)

    // Starts false, so the focus code's mark count stays hidden until
    // changeGlobalMarkEnable(true); drawFocusIWCode reads it to decide again after each redraw.
    private var isGlobalMarkEnable = false


    init {
        // Set once for the whole map; markers the mark drawer does not claim get null contents,
        // and getInfoWindow always returns null.
        aMap.setInfoWindowAdapter(object : AMap.InfoWindowAdapter {
            override fun getInfoContents(marker: Marker?): View? {
                if(markDrawer.isMarkMarker(marker)) {
                    return markDrawer.getInfoWindowContents(marker)
                }

                return null
            }

            override fun getInfoWindow(marker: Marker?): View? {
                return null
            }
        })
    }

    // Clearing happens only when leaving mark mode; the focus hint is shown exactly when mark mode
    // is off.
    fun onMarkModeChange(isMarkMode: Boolean) {
        if(!isMarkMode) {
            clearBIMProjection()
            clearMark()
        }

        focusIWCodeDrawer.showHint(!isMarkMode)
    }

    fun getVisibleMarkOnScreenCount(): Int {
        return markDrawer.getVisibleMarkOnScreenCount()
    }

    fun isInDrawFocusIWCode(iwCode: IWCode) = focusIWCodeDrawer.isInDrawFocusIWCode(iwCode)

    // The focus code is cleared along with the grid.
    fun clearGrid() {
        gridDrawer.clear()
        focusIWCodeDrawer.clearFocusIWCode()
    }

    fun drawGridForRange(mapGridParam: MapGridParam, drawRangeInWGS84: LatLngBounds?) {
        gridDrawer.drawGridForRange(mapGridParam, drawRangeInWGS84)
    }

    fun drawFocusIWCode(iwCode: IWCode) {
        focusIWCodeDrawer.drawFocusIWCode(iwCode)

        // Uses the stored flag, so a new focus code gets its count only while global marks are on.
        showFocusIWCodeMarkCount(isGlobalMarkEnable)
    }

    fun drawMyLocationMarker(latLngGaoDe: LatLng, geoLevel: Int) {
        myLocationDrawer.draw(latLngGaoDe, geoLevel)
    }

    // A null value changes nothing; making my location visible also removes all POI search
    // markers.
    fun changeMyLocationMarkerVisible(visible: Boolean?) {
        visible?.let {
            myLocationDrawer.show(it)
            if(it) {
                iwCodeSetDrawer.clear()
            }
        }
    }

    // The flag is stored first so later drawFocusIWCode calls agree; turning it off also removes
    // drawn marks.
    fun changeGlobalMarkEnable(globalMarkEnable: Boolean) {
        isGlobalMarkEnable = globalMarkEnable

        if(!globalMarkEnable) {
            clearMark()
        }

        showFocusIWCodeMarkCount(globalMarkEnable)
    }

    // Hiding passes a null count; showing does nothing while there is no focus code, otherwise it
    // asks the mark drawer how many marks fall in that code.
    private fun showFocusIWCodeMarkCount(show: Boolean) {
        if(!show) {
            focusIWCodeDrawer.showFocusIWCodeMarkCount(null, false)
        } else {
            focusIWCodeDrawer.iwCode?.let {
                val count = markDrawer.getMarkCountInIWCode(it)
                focusIWCodeDrawer.showFocusIWCodeMarkCount(count, show)
            }
        }
    }

    fun drawSearchPoiMarker(poiGaoDe: List<Poi>?) = iwCodeSetDrawer.draw(poiGaoDe)

    fun drawBIMProjectionSurface(buildings: List<Building>) {
        bimProjectionDrawer.drawBIMProjectionSurface(buildings)
    }

    private fun clearBIMProjection() {
        bimProjectionDrawer.clear()
    }

    fun getMapCenterTargetBuilding(): Building? {
        // The camera target is the map's centre point, so this finds the projected building under
        // the screen centre.
        return bimProjectionDrawer.findBuildingIncludeLatLng(mapView.map.cameraPosition.target)
    }

    fun drawMark(marks: List<Mark>) {
        markDrawer.drawMark(marks)
    }

    fun tryFindMarkFromMarker(marker: Marker): Mark? {
        return markDrawer.tryFindMarkFromMarker(marker)
    }

    fun tryFindPoiForClickPoi(marker: Marker): Poi? {
        return iwCodeSetDrawer.check(marker)
    }

    fun checkPoi(poi: Poi) {
        iwCodeSetDrawer.checkPoi(poi)
    }

    fun onMarkMarkerClick(m: Mark) {
        markDrawer.onMarkMarkerClick(m)
    }

    fun getMapGridParam() = gridDrawer.mMapGridParam

    fun hideAnimationHint() {
        myLocationDrawer.hideHint()
    }

    private fun clearMark() {
        markDrawer.clear()
    }
}
