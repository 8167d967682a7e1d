/*
 * Keeps the vertices of an editable line on an AMap map as a doubly linked chain in which real
 * control points alternate with midpoints, each point owning its own marker and the segment to its
 * next point. pointMap maps each marker back to its point, so a tapped or dragged marker can be
 * resolved to its StatePoint. Dragging a real point re-centres the midpoints on both sides of it.
 * Promoting a midpoint inserts new midpoints around it, and deleting a real point removes it with
 * both neighbouring midpoints and puts one new midpoint in the gap.
 */
package com.calnovia.bimgis.ui.mark.util

import android.annotation.SuppressLint
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.calnovia.bimgis.R

class StatePoint(
    var dataLatLng: LatLng,
    //是否实际控制点
    var isRealCtrlPoint: Boolean, private val mapView: MapView, private var pointMap: HashMap<Marker, StatePoint>?
) {

    // 末尾点，middle point均为非末尾点
    var isEndPoint = false
    // 上一个顶点
    var pre: StatePoint? = null
    // 下一个顶点
    var next: StatePoint? = null
    // 在列表中的位置
    var index = -1

    private var pointMarker: Marker?=null
    private var polyline: Polyline?=null

    private val map: AMap = mapView.map
    /**
     * Control state the current marker icon was drawn with, so drawPoint can tell when the icon
     * must be replaced.
     */
    private var drawCtrlState: Boolean=isRealCtrlPoint

    /*
    data 插入0.5个中间点
 */
    fun insertPointToNext() = StatePoint(
        dataLatLng + (next!!.dataLatLng - dataLatLng).div(2f), false, mapView,pointMap
    ).also {
        //插入点的前后指针连接处理
        it.next = next
        // The old next is read first and next is reassigned last, because the links above still
        // rely on it.
        it.pre = this
        it.next?.pre = it
        next = it

        //如果被插入点是终端点，那么终端点转移到插入点
        if (isEndPoint) {
            // The new point now follows this one, so it takes the end flag; inserting after end
            // point E makes the new midpoint the end.
            next!!.isEndPoint = true
            isEndPoint = false
        }
    }

    @SuppressLint("InflateParams")
    fun drawPoint() {
        if (pointMarker == null) {
            pointMarker = addMarker()
        } else if (drawCtrlState != isRealCtrlPoint) {
            pointMarker = addMarker()
        } else {
            pointMarker!!.position = dataLatLng
        }
        // Registers the marker for lookup; when a marker is replaced, addMarker has already
        // dropped the old key.
        pointMap?.put(pointMarker!!, this)
    }

    @SuppressLint("InflateParams")
    private fun addMarker(): Marker {
        // The old marker is taken off the map and out of the registry first, so no stale marker
        // keeps pointing at this point.
        if (pointMarker != null) {
            pointMarker!!.remove()
            pointMap?.remove(pointMarker)
        }
        val drawableId =
            if (isRealCtrlPoint) R.mipmap.ic_bimprojection_decor_check else R.mipmap.ic_bimprojection_decor_uncheck
        drawCtrlState = isRealCtrlPoint
        val options = MarkerOptions()
            .anchor(0.5f, 0.5f)
            .position(dataLatLng)
            .icon(BitmapDescriptorFactory.fromResource(drawableId))

        return map.addMarker(options)
    }

    /*
        拖动的时候调用
     */
    fun drag(latLng: LatLng) {
        // Needs real points two steps away on both sides, or the non-null assertions below throw.
        dataLatLng = latLng
        drawPoint()
        // Each neighbouring midpoint is moved to halfway between the dragged point and the real
        // point beyond it.
        pre!!.dataLatLng =
            dataLatLng + (pre!!.pre!!.dataLatLng - dataLatLng).div(2f)
        next!!.dataLatLng =
            dataLatLng + ((next!!.next!!.dataLatLng - dataLatLng).div(2f))
        // Redraws the four segments touching the moved points: pre.pre to pre, pre to this, this
        // to next, next to next.next.
        pre!!.pre!!.drawLineToNextPoint()
        pre!!.drawLineToNextPoint()
        pre!!.drawPoint()
        drawLineToNextPoint()
        next!!.drawLineToNextPoint()
        next!!.drawPoint()
    }


    /*
        中点变为拖动点时
     */
    fun becomeRealCtrlPointIfNecessary() {
        if (!isRealCtrlPoint) {
            isRealCtrlPoint = true
            drawPoint()
            // Keeps the old predecessor, since inserting after it changes this.pre to the new
            // midpoint.
            val pre = pre
            pre!!.insertPointToNext().drawPoint()

            // this.pre is now the new midpoint, drawing its segment to this; the old predecessor
            // then draws to the new midpoint.
            this.pre!!.drawLineToNextPoint()
            pre.drawLineToNextPoint()

            insertPointToNext().drawPoint()
            next!!.drawLineToNextPoint()

        }
    }

    //绘制与后方点的连线
    fun drawLineToNextPoint() {
        // A point with no next has no segment to draw.
        next?.let { nextPoint ->
            if (polyline == null) {
                val options = PolylineOptions()
                    .width(3f)
                    .color(STROKE_LINE_COLOR)
                polyline = map.addPolyline(options)
                polyline!!.points=listOf(dataLatLng,nextPoint.dataLatLng)
            } else {
                polyline!!.points=listOf(dataLatLng,nextPoint.dataLatLng)
            }
        }
    }

    // 自身以及绘制都需要处理
    private fun removeAll() {
        // Only next is cleared, so later drawLineToNextPoint calls on this point do nothing; pre
        // is left set.
        pre!!.next = next
        next!!.pre = pre
        next = null
        pointMarker?.remove()
        polyline?.remove()
        pointMap?.remove(pointMarker)//移除map管理的marker
        pointMap = null
    }

    fun delete() {
        val pre = pre
        val preOfPre = pre!!.pre
        // The end flag sits on the midpoint after the last real point; if that midpoint goes (the
        // last or the first real point is deleted), the flag moves to preOfPre first and
        // insertPointToNext passes it on to the new midpoint.
        if (pre.isEndPoint || next!!.isEndPoint) {
            preOfPre!!.isEndPoint = true
        }
        // Removal order keeps the chain joined: pre links preOfPre to this, next links this to the
        // following real point, then this links preOfPre to it.
        pre.removeAll()
        next!!.removeAll()
        removeAll()
        // The new midpoint draws its segment to the following real point, and preOfPre then draws
        // its segment to the new midpoint.
        preOfPre!!.insertPointToNext().drawLineToNextPoint()
        preOfPre.next!!.drawPoint()
        preOfPre.drawLineToNextPoint()
    }

}
