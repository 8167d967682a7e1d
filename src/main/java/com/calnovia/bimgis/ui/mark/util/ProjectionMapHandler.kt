/*
 * Lets the user edit a building's footprint as a closed ring of draggable points on an AMap view,
 * shading the enclosed area as they drag. The ring is a circular linked list of StatePoint nodes,
 * with the last node flagged isEndPoint. pointMap links each map Marker back to its node so
 * touches and clicks can find it. Touch handling picks the node under the finger, moves it, and
 * redraws the overlay polygon. Deletion is two-step: the marker click asks the listener, and the
 * listener calls confirmDelete. getProjections reads the real control points back out in WGS84.
 */
package com.calnovia.bimgis.ui.mark.util

import android.graphics.Color
import android.graphics.Point
import android.view.MotionEvent
import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonOptions
import com.zalvibex.util.core.Checker
import com.zalvibex.util.core.L
import com.calnovia.bimgis.R
import com.calnovia.bimgis.bean.Building
import com.calnovia.bimgis.ui.main.home.util.LatLngConverter

private const val STROKE_LINE_WIDTH = 3.0f
/**
 * Plain component-wise arithmetic on latitude and longitude, so (LatLng(30,120) + LatLng(32,122))
 * / 2f gives the midpoint LatLng(31,121).
 */
operator fun LatLng.plus(latLng: LatLng): LatLng {
    return LatLng(this.latitude + latLng.latitude, this.longitude + latLng.longitude)
}

operator fun LatLng.minus(latLng: LatLng): LatLng {
    return LatLng(this.latitude - latLng.latitude, this.longitude - latLng.longitude)
}

operator fun LatLng.div(denominator: Float): LatLng {
    return LatLng(this.latitude / denominator, this.longitude / denominator)
}

/**
 * Parsed as hex colors; the fill carries its own alpha so the map stays visible beneath it, while
 * the six-digit stroke color is opaque.
 */
internal val OVERLAY_COLOR = Color.parseColor("#660FFF8B")
internal val STROKE_LINE_COLOR = Color.parseColor("#419BF9")

class ProjectionMapHandler(mapView: MapView,
                           compass: View,
                           building: Building,
                           defaultProjections: List<LatLng>?) : LatLngConverter(mapView.context) {

    private val map: AMap = mapView.map
    private val resources = mapView.resources
    // Shared with every StatePoint through its constructor; it is the only way to get from a
    // clicked or touched marker to its node.
    private val pointMap = HashMap<Marker, StatePoint>()
    /**
     * Distance in meters on the ground, not pixels; recomputed in getNearestStatePoint on the
     * first touch and whenever the zoom level changes.
     */
    private var touchThreshold = 2
    // Kotlin runs property initializers in declaration order, so map and pointMap must stay
    // declared above this line; polygon is created after it, which is why init calls
    // updatePolygon.
    private var startPoint: StatePoint = initialProjection(defaultProjections, building, mapView)

    private var onTouchPoint: StatePoint? = null
    private var zoom = .0f
    // Starts empty with no stroke; updatePolygon fills in its points from the ring.
    private val polygon: Polygon = map.addPolygon(PolygonOptions()
            .strokeColor(Color.TRANSPARENT)
            .fillColor(OVERLAY_COLOR))

    init {
        updatePolygon()

        //field: 罗盘
        map.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChangeFinish(p0: CameraPosition?) {
            }

            override fun onCameraChange(position: CameraPosition?) {
                if (position != null) {
                    // Counter-rotating by the camera bearing keeps the compass pointing north.
                    compass.rotation = -position.bearing
                }
            }
        })
        // Tapping the compass restores a north-up, flat view.
        compass.setOnClickListener {
            map.moveCamera(CameraUpdateFactory.changeBearing(0.0f))
            map.moveCamera(CameraUpdateFactory.changeTilt(0.0f))
        }

        map.setOnMapTouchListener { event ->
            when (event.action) {
                // Map gestures are disabled only when a point was hit, so a drag moves the point
                // instead of panning the map; ACTION_UP turns them back on.
                MotionEvent.ACTION_DOWN -> {
                    val nearestStatePoint = getNearestStatePoint(event.x.toInt(), event.y.toInt())
                    if (nearestStatePoint != null) {
                        onTouchPoint = nearestStatePoint
                        nearestStatePoint.becomeRealCtrlPointIfNecessary()
                        map.uiSettings.isAllGesturesEnabled = false
                    }
                }
                // The polygon is redrawn on every move event, even when no point is held.
                MotionEvent.ACTION_MOVE -> {
                    val latLng = getLatLngFromTouch(event.x.toInt(), event.y.toInt())
                    if (latLng != null) {
                        onTouchPoint?.drag(latLng)
                        updatePolygon()
                    }
                }

                MotionEvent.ACTION_UP -> {
                    onTouchPoint = null
                    map.uiSettings.isAllGesturesEnabled = true
                }
            }
        }


        // intercept the delete click
        map.setOnMarkerClickListener { marker ->
            //当值有3个值时，不允许删除
            var realPointCount = 0
            // Counts only real control points; the midpoints in the ring are not counted.
            for ((key, value) in pointMap) {
                if (value.isRealCtrlPoint) {
                    realPointCount++
                }
            }
            // With exactly three real points, returning false leaves the click to the map and
            // never reaches the listener, so the shape cannot drop below a triangle.
            if (realPointCount == 3) {
                false
            } else {
                val statePoint = pointMap[marker]
                if (statePoint?.isRealCtrlPoint == true) {
                    listener?.tryDeleteCtrlPoint(marker)
                    true
                } else {
                    false
                }
            }
        }
    }

    fun confirmDelete(marker: Marker) {
        // Ignores markers this handler did not create, and midpoints that are not real control
        // points; deleting the start point makes the next real point the start.
        val point = pointMap[marker]?.takeIf { it.isRealCtrlPoint } ?: return
        if (point === startPoint) startPoint = point.next!!.next!!
        point.delete()
    }

    var listener: ActionListener? = null

    interface ActionListener {

        fun tryDeleteCtrlPoint(marker: Marker)
    }

    /**
     * @return WGS84
     */
    fun getProjections(): List<LatLng> {
        // Walks the ring from startPoint and stops at the end-flagged node. It keeps only real
        // control points, converted from the GCJ-02 coordinates the map uses back to WGS84.
        val latLngs = ArrayList<LatLng>()
        var target: StatePoint? = startPoint
        while (target?.next != null) {
            if (target.isRealCtrlPoint) {
                latLngs.add(target.dataLatLng.toWGS84())
            }

            if (target.isEndPoint) {
                break
            }
            target = target.next
        }
        return latLngs
    }


    // Each building becomes a separate outlined polygon that this handler keeps no reference to,
    // so it cannot be edited or removed here.
    fun drawExistingBIMProjection(data: List<Building>) {
        data.forEach { building ->
            val polygonLatLng = building.polygonLatLng
            val points = polygonLatLng.map { it.toGaoDe() }
            map.addPolygon(PolygonOptions()
                    .addAll(points)
                    .fillColor(OVERLAY_COLOR)
                    .strokeColor(STROKE_LINE_COLOR)
                    .strokeWidth(STROKE_LINE_WIDTH))
        }
    }

    // Builds the ring, splits each edge with an inserted node, draws every node and edge, and
    // returns the first node. It also centers the camera on the building.
    private fun initialProjection(defaultProjections: List<LatLng>?,
                                  building: Building,
                                  mapView: MapView): StatePoint {
        val latLngs = ArrayList<LatLng>()

        //GCJ-02
        if (defaultProjections != null) {
            for (proj in defaultProjections) {
                latLngs.add(proj.toGaoDe())
            }
        }
        // When no default projections are given, or the list is empty, the building's rectangle is
        // used instead.
        if (Checker.isEmpty(latLngs)) {
            val localIWCode = building.localIWCode
            latLngs.addAll(localIWCode.getRectToGaoDe())
        }

        val localIWCode = building.localIWCode
        val gaoDeCenter = localIWCode.getCenter().toGaoDe()
        // The camera is centered on the building even when default projections were used.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(gaoDeCenter, DEFAULT_MAP_LEVEL))

        // At least one coordinate is required, or indexing fails here; with one coordinate the
        // node links to itself.
        val start = StatePoint(latLngs[0], true, mapView, pointMap)

        var current = start
        (0 + 1 until latLngs.size).forEach { i ->
            current.next = StatePoint(latLngs[i], true, mapView, pointMap)
            current.next!!.pre = current
            current = current.next!!
        }
        // Closing the loop and flagging the last node lets every traversal stop at isEndPoint
        // instead of following next forever.
        current.next = start
        current.isEndPoint = true

        // the inserted point is skipped by stepping to the original successor
        var next: StatePoint? = start
        while (next?.next != null) {
            val following = next.next
            val nextIsEnd = next.isEndPoint
            next.insertPointToNext()
            next = following
            if (nextIsEnd) break
        }

        // This runs after the insertion pass, so inserted nodes are drawn as well.
        next = start
        while (next?.next != null) {
            next.drawPoint()
            next.drawLineToNextPoint()
            if (next.isEndPoint) break
            next = next.next
        }

        return start
    }

    // Returns the first node within touchThreshold meters of the touch, in HashMap iteration
    // order, or null. The threshold is recomputed only when the zoom has changed since the last
    // check.
    private fun getNearestStatePoint(touchX: Int, touchY: Int): StatePoint? {
        val touchLatLng = getLatLngFromTouch(touchX, touchY)

        //更新精度
        if (zoom != map.cameraPosition.zoom) {
            val point0 = map.projection.fromScreenLocation(Point(0, 0))
            val pointW23dp = map.projection.fromScreenLocation(
                    Point(0, resources.getDimensionPixelSize(R.dimen.w23dp)))
            // The threshold is half the ground distance covered by w23dp pixels down the screen's
            // left edge, rounded up. For example, a 9 m span gives ceil(4.5) = 5.
            this.touchThreshold = Math.ceil(
                    ((AMapUtils.calculateLineDistance(point0, pointW23dp) / 2).toDouble()))
                    .toInt()
            zoom = map.cameraPosition.zoom
            L.d(this.touchThreshold)
        }

        //获取精度
        val touchThreshold = this.touchThreshold

        for (value in pointMap.values) {
            val distance = AMapUtils.calculateLineDistance(value.dataLatLng, touchLatLng)
            if (distance <= touchThreshold) {
                return value
            }
        }

        return null
    }

    // Includes every node in the ring, real and inserted, so the shaded area follows the drawn
    // outline.
    private fun updatePolygon() {
        var target: StatePoint? = startPoint
        val latLngs = ArrayList<LatLng>()
        while (target?.next != null) {
            latLngs.add(target.dataLatLng)
            if (target.isEndPoint) break
            target = target.next
        }
        polygon.points = latLngs
    }


    private fun getLatLngFromTouch(touchX: Int, touchY: Int): LatLng? {
        val latLng = map.projection
                .fromScreenLocation(Point(touchX, touchY))
        return latLng
    }
}
