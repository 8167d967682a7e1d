/*
 * Drives a POI picking map. The first location fix centres the camera and places the anchor, each
 * camera change moves the anchor to the new centre and turns the compass, and each finished move
 * searches POIs inside the visible bounds. Results are drawn through PoiMapDrawer and passed to
 * actionListener, which also gets a start and an end notice around each search. Moves made by
 * selectPoiItem and setSearchResult set skipSearch so that their finish callback starts no area
 * search.
 */
package com.calnovia.bimgis.ui.mark.util

import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.zalvibex.util.core.ToastUtil
import com.calnovia.bimgis.ui.main.home.util.LatLngConverter
import com.calnovia.bimgis.utils.location.LocationUtil

class PoiMapHandler constructor(mapView: MapView, compass: View) : LatLngConverter(mapView.context) {
    private val aMap = mapView.map
    private val poiMapDrawer = PoiMapDrawer(mapView)

    /**
     * Stays true until the first non-null fix, so only that fix moves the camera.
     */
    private var first = true
    /**
     * Centres the camera on the first non-null location only, then unregisters itself, so later
     * fixes never move the map; destroy() unregisters it when no fix came.
     */
    private val listener: LocationUtil.LocationListener = object : LocationUtil.LocationListener {
        override fun onLocationChanged(
            locationInfo: LocationUtil.LocationInfo?,
            type: LocationUtil.LocationListener.Type?
        ) {
            if (locationInfo != null && first) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locationInfo.latLngGaoDe, DEFAULT_MAP_LEVEL))
                first = false
                poiMapDrawer.drawAnchor(locationInfo.latLngGaoDe)
                LocationUtil.getInstance().unregisterListener(this)
            }
        }
    }

    // 当前地图中心点搜索POI忽略跳转
    private var skipSearch = false

    init {
        compass.setOnClickListener {
            aMap.moveCamera(CameraUpdateFactory.changeBearing(0f))
            aMap.moveCamera(CameraUpdateFactory.changeTilt(0f))
        }
        LocationUtil.getInstance().registerListener(listener)
        aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition?) {
                // 拖动视图时 绘制定位标记
                cameraPosition?.run {
                    poiMapDrawer.drawAnchor(target)
                    // Counter-rotates the compass view, so a map bearing of 30 degrees turns the
                    // view to -30.
                    compass.rotation = -bearing
                }
            }

            override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                if (skipSearch) {
                    skipSearch = false
                    return
                }
                searchByMapView()
            }

        })
        // Returning true consumes the click; only POI markers carry a PoiItem in their object
        // field, so a tap on the anchor or the selected marker selects nothing.
        aMap.setOnMarkerClickListener { marker ->
            (marker.`object` as? PoiItem)?.let { actionListener?.onPoiMarkerSelect(it) }
            true
        }

    }

    /**
     * Both callbacks send onSearchEnd to close the onSearchStart from startSearch, whether or not
     * a result came back.
     */
    private val poiListener = object : PoiSearch.OnPoiSearchListener {
        override fun onPoiItemSearched(poiItem: PoiItem?, rcode: Int) {
            actionListener?.onSearchEnd()
        }

        override fun onPoiSearched(result: PoiResult?, rcode: Int) {
            actionListener?.onSearchEnd()
            // A null result or null poi list skips drawing, so the previous markers stay. Markers
            // are drawn before the listener sees the result.
            drawNormalPoiItem(result?.pois)
            actionListener?.onPoiSearchResult(result)
        }
    }
    private fun drawNormalPoiItem(poiItemList: List<PoiItem>?) {
        poiItemList?.apply {
            poiMapDrawer.drawNormalPoiItem(this)
        }
    }

    fun searchByMapView() {
        // With no camera position yet, no search is started.
        if (aMap.cameraPosition != null) {
            // 获取地图窗口的经纬度范围
            val mapBounds = aMap.projection.visibleRegion.latLngBounds
            search(mapBounds)
        }
    }

    fun selectPoiItem(poiItem: PoiItem) {
        poiItem.latLonPoint.toLatLng().also {
            // Set before moving the camera so that this move's finish callback is swallowed
            // instead of replacing results with an area search.
            skipSearch = true
            aMap.moveCamera(CameraUpdateFactory.newLatLng(it))
            poiMapDrawer.drawSelectPoiItem(it)
        }
    }


    var actionListener: ActionListener? = null

    interface ActionListener {
        fun onPoiMarkerSelect(poiItem: PoiItem)
        fun onPoiSearchResult(result: PoiResult?)
        fun onSearchStart()
        fun onSearchEnd()
    }

    private fun search(bounds: LatLngBounds) {
        // Empty keyword with pipe-separated category codes, so the query filters by those
        // categories alone within the bound.
        var query = PoiSearch.Query(
            "", "050000|060000|070000|080000|" +
                    "090000|100000|110000|120000|130000|140000|150000|160000|" +
                    "170000|200000|190000"
        )
        // Each search gets a new PoiSearch that shares poiListener, so every search reports
        // through the same callbacks.
        val poiSearch = PoiSearch(ctx, query).apply {
            setOnPoiSearchListener(poiListener)
            setBound(
                PoiSearch.SearchBound(
                    bounds.southwest.toLatLonPoint(),
                    bounds.northeast.toLatLonPoint()
                )
            )
        }
        startSearch(poiSearch)
    }

    private fun startSearch(poiSearch: PoiSearch) {
        actionListener?.onSearchStart()
        poiSearch.searchPOIAsyn()
    }


    fun resetCamera() {
        // With no latest location the camera stays put and a short toast is shown.
        LocationUtil.getInstance().latestLocation?.run {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(this.latLngGaoDe, DEFAULT_MAP_LEVEL))
        } ?: ToastUtil.showToastShort("无法获得位置信息")
    }

    fun convertToWGS84(latLonPoint: LatLonPoint): LatLng {
        return latLonPoint.toLatLng().toWGS84()
    }

    /**
     * Only the location listener is removed here; the compass, camera and marker listeners set in
     * init stay attached.
     */
    fun destroy() {
        LocationUtil.getInstance().unregisterListener(listener)
    }

    /**
     * Fits the camera to all result points with 50 px padding; skipSearch stops that move from
     * replacing these results with an area search. With no points the camera stays.
     */
    fun setSearchResult(data: List<PoiItem>?) {
        if (data == null) return
        val boundsBuilder = LatLngBounds.builder()
        for (item in data) {
            boundsBuilder.include(item.latLonPoint.toLatLng())
        }
        if (data.isNotEmpty()) {
            skipSearch = true
            aMap.moveCamera(
                CameraUpdateFactory.newLatLngBounds(
                    boundsBuilder.build(),
                    CAMERA_UPDATE_PADDING
                )
            )
        }
        // Called even for an empty list, which clears the old result markers without moving the
        // camera.
        drawNormalPoiItem(data)
    }
}

/**
 * Zoom used both for the first fix and for resetCamera.
 */
const val DEFAULT_MAP_LEVEL = 17.0f

private const val CAMERA_UPDATE_PADDING = 50
