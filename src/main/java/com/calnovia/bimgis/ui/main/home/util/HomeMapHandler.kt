/*
 * Runs the home-screen AMap view. It turns location fixes, taps, camera moves, marker clicks and
 * info-window clicks into NetHelper requests, draws the results through HomeMapDrawer and reports
 * them to an optional ActionListener. The callbacks share several pieces of state. geosotLevel is
 * recomputed from the zoom after each finished camera move. focusIWCode is the grid currently
 * focused. isMarkMode switches the map between grid browsing and a satellite editing view. Mark
 * mode can be entered only after a grid has been focused. release() must be called to unregister
 * the location listener.
 */
@file:JvmName("HomeMapHandlerKt")

package com.calnovia.bimgis.ui.main.home.util

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.VisibleRegion
import com.zalvibex.util.core.ToastUtil
import com.calnovia.bimgis.bean.Building
import com.calnovia.bimgis.bean.GridBuilding
import com.calnovia.bimgis.bean.IWCode
import com.calnovia.bimgis.bean.MapGridParam
import com.calnovia.bimgis.bean.Mark
import com.calnovia.bimgis.bean.Poi
import com.calnovia.bimgis.consts.AppConsts
import com.calnovia.bimgis.utils.L
import com.calnovia.bimgis.utils.location.LocationUtil

const val GAODE_MIN_LEVEL = 20

/**
 * 当前高德代码查询兴趣点对应的geo级别
 */
const val POI_GEO_LEVEL = 25


/**
 * 全球标注模式与非全球模式level的差值
 */
const val GLOBAL_MARK_LEVEL_OFFSET = 5


/**
 * Padding in screen pixels around the bounds when the camera is fitted to global marks or search
 * POIs.
 */
private const val LATLNGBOUNDS_PADDING = 50

/**
 * Tags sent with area-mark requests and returned in onMarkList to choose how the list is used:
 * NORMAL draws it, DETAIL hands it to the listener, and GLOBAL draws it and may fit the camera.
 */
private const val MARK_LIST_NORMAL = 1
private const val MARK_LIST_DETAIL = 2
private const val MARK_LIST_GLOBAL = 3

class HomeMapHandler(mapView: MapView) : LatLngConverter(mapView.context) {
    private val aMap = mapView.map
    private val mapDrawer: HomeMapDrawer = HomeMapDrawer(mapView)
    /**
     * Only the first location fix moves the camera, to the default home zoom; later fixes only
     * redraw the location marker.
     */
    private var first = true
    /**
     * Reset to true each time global marks are enabled, so only the first global list after that
     * fits the camera; later lists just report the visible count.
     */
    private var moveCameraForGlobalMarkOnce = true

    /**
     * A null fix is ignored, and the location marker is drawn only while onResume is true.
     */
    private val listener = object : LocationUtil.LocationListener {
        override fun onLocationChanged(info: LocationUtil.LocationInfo?, type: LocationUtil.LocationListener.Type) {
            info?.let {
                val latLngAMap = it.latLngGaoDe
                if (first) {
                    val update = CameraUpdateFactory.newLatLngZoom(latLngAMap, AppConsts.DEFAULT_HOME_MAP_LEVEL.toFloat())
                    aMap.moveCamera(update)
                    first = false
                }
                if (onResume) {
                    mapDrawer.drawMyLocationMarker(latLngAMap, geosotLevel)
                }
            }
        }
    }

    /**
     * When false, updateGridAndFocusGridAfterCameraChange and updateFocusGrid return at once, so
     * geosotLevel also stops following the zoom.
     */
    private var enableGridDraw = true
    var onResume = false
    private var enableGlobalMark = false
    /**
     * Cleared on entering mark mode and set once the building list arrives; until then, camera
     * moves in mark mode do not hide the add-icon tip.
     */
    private var enableHideHint = false

    internal var focusIWCode: IWCode? = null
    /**
     * Set from AppConsts.getGeoLevelByMapZoom after each finished camera move; used for grid,
     * focus and click-time mark requests.
     */
    internal var geosotLevel = 0
    /**
     * The expanded visible region at the time of the last grid request; the grid is drawn over it
     * when onGridParam arrives.
     */
    private var drawGridRangeInWGS84: LatLngBounds? = null


    var isMarkMode = false
    /**
     * Captured by enterMarkMode. The camera position is restored by exitMarkMode, and the center
     * and level are reused by updateAfterMarkAddSuccess.
     */
    private var recentCameraPosition: CameraPosition? = null
    private var editCenterWGS84: LatLng? = null
    private var editModeLevel: Int? = null

    private var marks: List<Mark>? = null

    var actionListener: ActionListener? = null

    private var netHelper: NetHelper = NetHelper(mapView.context, object: NetHelper.Listener {
        override fun onStart() {
            actionListener?.onLoadingStart()
        }

        override fun onEnd() {
            actionListener?.onLoadingEnd()
        }

        override fun onGridParam(gridParam: MapGridParam) {
            mapDrawer.drawGridForRange(gridParam, drawGridRangeInWGS84)
        }

        // Buildings are drawn only if mark mode is still on when the response arrives, but the
        // hint flag is set either way.
        override fun onBuildingListOfMarkArea(buildings: List<Building>) {
            if (isMarkMode) {
                mapDrawer.drawBIMProjectionSurface(buildings)
                focusOnCenterBuildingIfExist()
            }
            enableHideHint = true
        }

        override fun onMarkList(marks: List<Mark>, tag: Any) {
            // Any tag that is not an Int is ignored.
            if (tag !is Int) {
                return
            }
            when (tag) {
                MARK_LIST_NORMAL -> {
                    this@HomeMapHandler.marks = marks
                    mapDrawer.drawMark(marks)
                }
                MARK_LIST_DETAIL -> actionListener?.showMarkListDetail(marks)
                MARK_LIST_GLOBAL -> {
                    this@HomeMapHandler.marks = marks
                    mapDrawer.drawMark(marks)

                    // Fits the camera around every mark's converted position. An empty list skips
                    // the animation but still clears the flag and reports 0.
                    if (moveCameraForGlobalMarkOnce) {
                        val boundsBuilder = LatLngBounds.builder()
                        marks.forEach {
                            boundsBuilder.include(it.getLatLng().toGaoDe())
                        }
                        if (marks.isNotEmpty()) aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), LATLNGBOUNDS_PADDING))
                        moveCameraForGlobalMarkOnce = false
                        actionListener?.globalMarkOnScreenCount(marks.size)
                    } else {
                        actionListener?.globalMarkOnScreenCount(mapDrawer.getVisibleMarkOnScreenCount())
                    }
                }
            }
        }

        override fun onError(error: String) {
            actionListener?.onError(error)
        }
    })

    init {
        // Zoom controls are hidden because zooming goes through zoomIn/zoomOut, which also handle
        // leaving mark mode.
        aMap.uiSettings.apply {
            isRotateGesturesEnabled = false
            logoPosition = 1
            isZoomControlsEnabled = false
        }

        LocationUtil.getInstance().registerListener(listener)

        // Taps are handled in priority order. With global marks on outside mark mode, a tap asks
        // for marks at that point for the detail list. In mark mode, a tap exits it. Otherwise the
        // tapped grid is focused and centered, and tapping an already focused grid enters mark
        // mode.
        aMap.setOnMapClickListener(object : AMap.OnMapClickListener {
            override fun onMapClick(lng: LatLng) {
                if (enableGlobalMark && !isMarkMode) {
                    updateAreaMark(lng.toWGS84(), geosotLevel, MARK_LIST_DETAIL)
                } else {
                    if (isMarkMode) {
                        exitMarkMode()
                    } else {
                        updateFocusGrid(true, lng)
                        mapDrawer.hideAnimationHint()
                    }
                }
            }
        })

        aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener{
            // focusOnCenterBuildingIfExist sets the flag before its own camera move. The next
            // change event clears it without hiding the tip, so only user moves hide it.
            override fun onCameraChange(position: CameraPosition) {
                if (isMarkMode && enableHideHint && !moveCameraWhenFocusOnCenterBuilding) {
                    actionListener?.hideAddIconTip()
                }

                if (moveCameraWhenFocusOnCenterBuilding) {
                    moveCameraWhenFocusOnCenterBuilding = false
                }
            }

            // Every finished camera move refreshes the grid, the focus and the global marks.
            override fun onCameraChangeFinish(position: CameraPosition) {
                updateGridAndFocusGridAfterCameraChange()
                updateGlobalMark(position.target)
            }
        })

        aMap.setOnMarkerClickListener(object : AMap.OnMarkerClickListener{
            // Mark markers are checked before POI markers. Returning true consumes the click, and
            // returning false leaves it to AMap's default handling.
            override fun onMarkerClick(clickMarker: Marker?): Boolean {
                clickMarker?.let {marker ->
                    mapDrawer.tryFindMarkFromMarker(marker)?.let {
                        if (enableGlobalMark && !isMarkMode) {
                            actionListener?.showMarkDetail(it)
                        } else {
                            mapDrawer.onMarkMarkerClick(it)
                        }
                        return true
                    }

                    mapDrawer.tryFindPoiForClickPoi(marker)?.let {
                        focusIWCode = it.iwCode
                        actionListener?.onFocusPoi(it)
                        actionListener?.onIwcodeReceiver(it.iwCode.iwcode)
                        return true
                    }
                }
                return false
            }
        })

        // Builds a Building for marking from the grid at the info window's marker, using the
        // marker position as its center. Nothing happens until a grid parameter has been drawn.
        aMap.setOnInfoWindowClickListener(object : AMap.OnInfoWindowClickListener{
            override fun onInfoWindowClick(marker: Marker) {
                mapDrawer.getMapGridParam()?.let { gridParam ->
                    netHelper.requestGridInfo(marker.position, gridParam, geosotLevel) { gridInfo ->
                        val building = Building()
                        building.iwcode = gridInfo.iwCode.iwcode
                        building.sceneName = gridInfo.poi?.building
                        building.address = gridInfo.poi?.address
                        building.localIWCode = gridInfo.iwCode
                        building.fakeBuildingCenter = marker.position
                        actionListener?.wantToMarkBIM(building)
                    }
                }
            }
        })
    }

    /**
     * True only between a programmatic fit on the center building and the next camera-change
     * event.
     */
    private var moveCameraWhenFocusOnCenterBuilding = false

    /**
     * In mark mode it only pans. Otherwise it refocuses the grid at the current location with an
     * animation, without auto-entering mark mode. With no location fix it shows a toast instead.
     */
    fun resetCamera() {
        mapDrawer.changeMyLocationMarkerVisible(true)
        val latestLocation = LocationUtil.getInstance().latestLocation
        if (latestLocation != null) {
            if (isMarkMode) {
                aMap.animateCamera(CameraUpdateFactory.newLatLng(latestLocation.latLngGaoDe))
            } else {
                updateFocusGrid(true, latestLocation.latLngGaoDe, false)
            }
        } else {
            ToastUtil.showToastShort("无法获得位置信息")
        }
    }

    fun resetTilt() {
        aMap.moveCamera(CameraUpdateFactory.changeTilt(0f))
    }

    /**
     * Fits the camera to the center building's polygon with 100 px padding; without a center
     * building the camera stays put.
     */
    fun focusOnCenterBuildingIfExist() {
        moveCameraWhenFocusOnCenterBuilding = false
        mapDrawer.getMapCenterTargetBuilding()?.let { building ->
            val builder = LatLngBounds.builder()
            building.polygonLatLng.forEach { builder.include(it.toGaoDe()) }
            moveCameraWhenFocusOnCenterBuilding = true
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100))
        }
    }

    /**
     * The first call enters mark mode. Later calls either request marking of the center building
     * or show the add-icon tip when there is none.
     */
    fun propelMarkProcess() {
        if (!isMarkMode) {
            enterMarkMode()
        } else {
            val building = mapDrawer.getMapCenterTargetBuilding()
            if (building == null) {
                actionListener?.showAddIconTip()
            } else {
                actionListener?.wantToMarkBIM(building)
            }
        }
    }

    fun zoomIn() {
        aMap.moveCamera(CameraUpdateFactory.zoomIn())
    }

    fun zoomOut() {
        // In mark mode at zoom 20 or more, zooming out exits mark mode instead, which restores the
        // saved camera.
        if (isMarkMode && aMap.cameraPosition.zoom >= 20f) {
            exitMarkMode()
        } else {
            aMap.moveCamera(CameraUpdateFactory.zoomOut())
        }
    }

    /**
     * Turning the grid on redraws it at once and focuses the location's grid without moving the
     * camera. Because autoEnterMarkerMode keeps its default, an already focused grid enters mark
     * mode.
     */
    fun changeGridState(show: Boolean) {
        enableGridDraw = show
        if (show) {
            updateGridAndFocusGridAfterCameraChange()
            val locationInfo = LocationUtil.getInstance().latestLocation
            if (locationInfo != null) updateFocusGrid(false, locationInfo.latLngGaoDe)
        } else {
            mapDrawer.clearGrid()
        }
    }

    /**
     * A null POI or IWCode does nothing. The focus is set before enterMarkMode, which returns
     * early without one.
     */
    fun markPoi(poi: Poi?) {
        poi?.iwCode?.let { iwCode ->
            aMap.moveCamera(CameraUpdateFactory.newLatLng(iwCode.getCenter().toGaoDe()))
            focusIWCode = iwCode
            enterMarkMode()
            actionListener?.onFocusPoi(poi)
            actionListener?.onIwcodeReceiver(poi.iwCode?.iwcode ?: "")
        }
    }

    fun checkPoi(poi: Poi?) {
        poi?.let { mapDrawer.checkPoi(it) }
    }

    internal fun enterMarkMode() {
        // Nothing to mark before a grid is focused, e.g. by a grid click, a POI click or markPoi.
        focusIWCode ?: return
        actionListener?.enterMarkMode()
        enableHideHint = false
        isMarkMode = true
        // Saved so exitMarkMode can return to the view from before editing.
        recentCameraPosition = aMap.cameraPosition

        editCenterWGS84 = focusIWCode!!.getCenter()
        val editCenterGaoDe = editCenterWGS84!!.toGaoDe()

        // The level at entry is frozen for building and mark requests while editing, even if the
        // zoom changes.
        editModeLevel = geosotLevel
        aMap.mapType = AMap.MAP_TYPE_SATELLITE
        editCenterWGS84?.let {
            editCenterWGS84 ->
            actionListener?.showAddIcon()
            netHelper.requestBuildingListOfFocusArea(editCenterWGS84, editModeLevel!!)
        }
        // Requests marks for the expanded current view, which is taken before the camera is moved
        // to the edit center below.
        updateAreaMark(null, null, MARK_LIST_NORMAL)
        // Later updateFocusGrid calls that use the default center now target the edit center.
        netHelper.latLngGaoDe = editCenterGaoDe

        aMap.moveCamera(CameraUpdateFactory.newLatLng(editCenterGaoDe))

        // Mark mode stays on only if a WGS84 edit center exists.
        isMarkMode = isMarkMode && editCenterWGS84 != null
        mapDrawer.onMarkModeChange(true)
        mapDrawer.hideAnimationHint()
    }

    /**
     * Clears any map status limits, returns to the normal map and restores only the saved target
     * and zoom.
     */
    private fun exitMarkMode() {
        actionListener?.exitMarkMode()
        isMarkMode = false
        aMap.setMapStatusLimits(null)
        aMap.mapType = AMap.MAP_TYPE_NORMAL
        recentCameraPosition?.let {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(it.target, it.zoom))
        }
        actionListener?.hideAddIcon()
        mapDrawer.onMarkModeChange(false)
    }

    private fun updateGridAndFocusGridAfterCameraChange() {
        if (!enableGridDraw) {
            return
        }
        geosotLevel = AppConsts.getGeoLevelByMapZoom(aMap.cameraPosition.zoom)
        val locationInfo = LocationUtil.getInstance().getLatestLocation()
        locationInfo?.let {
            mapDrawer.drawMyLocationMarker(it.latLngGaoDe, geosotLevel)
        }

        aMap.projection.visibleRegion.fixDrawGridRangeInWGS84().let { region ->
            L.i("drawGridRegionInWGS84:${region}")
            drawGridRangeInWGS84 = LatLngBounds(region.southwest, region.northeast)
            L.i("drawGridRangeInWGS84:${region}")
            // Read before requestGridParam, so the focus is refreshed outside mark mode only when
            // the level differs from this value or the value is null. In mark mode the focus
            // follows the camera target on every move.
            val lastLevel = netHelper.geoLevel
            netHelper.requestGridParam(region, geosotLevel)
            if ((lastLevel == null || geosotLevel != lastLevel) && !isMarkMode) {
                updateFocusGrid(false, netHelper.latLngGaoDe, false)
            }
            if (isMarkMode) {
                updateFocusGrid(false, aMap.cameraPosition.target)
            }
        }
    }

    /**
     * The grid lookup needs a drawn grid parameter and runs asynchronously; its callback sets
     * focusIWCode. The camera animation and the global-mark update run immediately, even without a
     * grid parameter.
     */
    private fun updateFocusGrid(moveCameraToLatLng: Boolean = true, highlightedGridGaoDe: LatLng? = netHelper.latLngGaoDe, autoEnterMarkerMode: Boolean = true) {
        if (!enableGridDraw) {
            return
        }
        highlightedGridGaoDe?.let { gridCenter ->
            mapDrawer.getMapGridParam()?.let { gridParam ->
                netHelper.requestGridInfo(gridCenter, gridParam, geosotLevel) {
                    focusIWCode = it.iwCode
                    if (!isMarkMode) {
                        // A second hit on the grid that is already drawn as focused enters mark
                        // mode instead of redrawing, and skips the listener updates below.
                        if (mapDrawer.isInDrawFocusIWCode(it.iwCode) && autoEnterMarkerMode) {
                            enterMarkMode()
                            return@requestGridInfo
                        }
                        mapDrawer.drawFocusIWCode(it.iwCode)
                    }
                    actionListener?.onIwcodeReceiver(it.iwCode.iwcode)
                    actionListener?.onFocusPoi(it.poi)
                }
            }

            if (!isMarkMode && moveCameraToLatLng) {
                aMap.animateCamera(CameraUpdateFactory.newLatLng(gridCenter))
            }
            updateGlobalMark(null)
        }
    }

    private fun updateGlobalMark(latLngGaoDe: LatLng?) {
        // Requests marks for the expanded visible region, and only in global mode outside mark
        // mode.
        if (enableGlobalMark && !isMarkMode) {
            updateAreaMark(null, null, MARK_LIST_GLOBAL)
        }
    }

    /**
     * Each POI is converted to WGS84 and resolved to an IWCode at POI_GEO_LEVEL. The codes are
     * assigned back by index, then the markers are drawn, the camera is fitted and the optional
     * callback runs.
     */
    fun drawSearchPoi(poiGaoDe: List<Poi>, function: (() -> Unit)?) {
        netHelper.requestIWCodes(poiGaoDe.map { it.latLng.toWGS84().toAppLatLng() }, POI_GEO_LEVEL) { iwCodes ->
            iwCodes.forEachIndexed { index, iwCode -> poiGaoDe[index].iwCode = iwCode }
            val bounds = mapDrawer.drawSearchPoiMarker(poiGaoDe)
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, LATLNGBOUNDS_PADDING))
            function?.invoke()
        }
    }

    /**
     * Also triggers an immediate global-mark refresh, which does nothing when the mode is being
     * turned off.
     */
    fun changeGlobalMarkEnable(show: Boolean) {
        enableGlobalMark = show
        mapDrawer.changeGlobalMarkEnable(show)
        if (enableGlobalMark) {
            moveCameraForGlobalMarkOnce = true
        }
        updateGlobalMark(null)
    }

    /**
     * Only in mark mode: reloads the buildings around the frozen edit center and level, and the
     * marks in view.
     */
    fun updateAfterMarkAddSuccess() {
        if (isMarkMode) {
            editCenterWGS84?.let {
                netHelper.requestBuildingListOfFocusArea(it, editModeLevel!!)
            }
            updateAreaMark(null, null, MARK_LIST_NORMAL)
        }
    }

    /**
     * With both a point and a level, marks are requested at that point. If either is null, the
     * request covers the expanded visible region instead.
     */
    private fun updateAreaMark(latLngWGS84: LatLng?, geoSotLevel: Int?, tag: Any) {
        if (latLngWGS84 != null && geoSotLevel != null) {
            netHelper.requestAreaMark(latLngWGS84, geoSotLevel, tag)
        } else {
            val range = aMap.projection.visibleRegion.fixDrawGridRangeInWGS84()
            val bounds = GridBuilding.Bound()
            bounds.sw = range.southwest.toAppLatLng()
            bounds.ne = range.northeast.toAppLatLng()
            netHelper.requestAreaMark(bounds, tag)
        }
    }

    fun release() {
        LocationUtil.getInstance().unregisterListener(listener)
    }

    /**
     * Widens the visible region by FIX_BOUNDS_RATIO of its width and height on each side. For
     * example, longitudes 100..110 and latitudes 30..36 become about 96.67..113.33 and 28..38.
     */
    private fun VisibleRegion.fixDrawGridRangeInWGS84(): LatLngBounds {
        val northeast = this.latLngBounds.northeast.toWGS84()
        val southwest = this.latLngBounds.southwest.toWGS84()

        // 可视区域跨越180度经线时
        val geoBoundsWGS84 = if (northeast.longitude < 0 && southwest.longitude > 0) {
            // For example, southwest 170 and northeast −170 give a width of 10 + 10 = 20, so each
            // side grows by about 6.67: northeast to −163.33 and southwest to 163.33.
            northeast.longitude - (-180) + (180 - southwest.longitude)
        } else {
            northeast.longitude - southwest.longitude
        }
        val geoBoundsYWGS84 = northeast.latitude - southwest.latitude

        val expandingXDistance = (geoBoundsWGS84 * FIX_BOUNDS_RATIO)
        val expandingYDistance = (geoBoundsYWGS84 * FIX_BOUNDS_RATIO)

        val northeastAfterFix = LatLng(northeast.latitude + expandingYDistance, fixVal(northeast.longitude + expandingXDistance))

        val southwestAfterFix = LatLng(southwest.latitude - expandingYDistance, fixVal(southwest.longitude - expandingXDistance))

        return LatLngBounds.Builder().include(northeastAfterFix).include(southwestAfterFix).build()
    }

    companion object {
        /**
         * Each side grows by a third, so the total span becomes about 5/3 of the visible one.
         */
        private const val FIX_BOUNDS_RATIO = 1 / 3.0

        private fun fixVal(longitude: Double): Double {
            // Wraps a longitude shifted past ±180 back into range, e.g. 190 becomes −170 and −190
            // becomes 170 (Kotlin's % keeps the sign of the dividend, hence the second + 360).
            return ((longitude + 180) % 360 + 360) % 360 - 180
        }
    }

    /**
     * Callbacks to the hosting screen. Every call is made through a safe call, so nothing is
     * reported until a listener is assigned.
     */
    interface ActionListener {
        fun enterMarkMode()
        fun exitMarkMode()

        fun onError(error: String?)

        fun onLoadingStart()
        fun onLoadingEnd()

        fun onFocusPoi(poi: Poi?)
        fun onIwcodeReceiver(iwcode: String?)

        fun wantToMarkBIM(building: Building?)
        fun showMarkDetail(mark: Mark)
        fun showMarkListDetail(marks: List<Mark>)

        fun showAddIcon()
        fun hideAddIcon()
        fun showAddIconTip()
        fun hideAddIconTip()

        fun globalMarkOnScreenCount(count: Int)
    }
}
