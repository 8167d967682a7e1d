/*
 * Maps WGS84 positions to a local frame centred on orgPos and back, and sizes a cell grid over a
 * rectangle. The origin's plane coordinates are computed once in init, and each conversion
 * subtracts or adds them, so x and z are plane offsets and y is height above the origin.
 */
package com.pelrenex.unitygltf

import android.util.Log
import kotlin.math.ceil
import kotlin.math.max

//TODO:需要测试一下在其他原始坐标下的地理坐标转换情况
class Converter(val orgPos: WGS84Pos) {
    /**
     * Plane coordinates of orgPos from GISUtil.gaussBLtoXY, called with longitude first. Index 0
     * feeds x and index 1 feeds z.
     */
    private val centerXY: DoubleArray
    private val orgPosInUnity: Vector3f//经纬度换算到unity下的位置

    init {
        orgPosInUnity = Vector3f.zero()
        centerXY = GISUtil.gaussBLtoXY(orgPos.lng, orgPos.lat)
    }

    //地理坐标转unity坐标系
    fun WGS84ToVector3f(wgs84Pos: WGS84Pos): Vector3f {
        val xy = GISUtil.gaussBLtoXY(wgs84Pos.lng, wgs84Pos.lat)
        val x = xy[0]
        val y = xy[1]
        return Vector3f((x - centerXY[0]).toFloat(), (wgs84Pos.height - orgPos.height).toFloat(), (y - centerXY[1]).toFloat())
    }

    fun vector3fToWGS84(vector3f: Vector3f): WGS84Pos {
        val orgXY = floatArrayOf(vector3f.x, vector3f.z)
        // Adding centerXY back reverses WGS84ToVector3f. The result is read with longitude at
        // index 0 and latitude at index 1.
        val bl = GISUtil.gaussXYtoBL(centerXY[0] + orgXY[0], centerXY[1] + orgXY[1])
        // Height is vector3f.y plus orgPos.height, undoing the subtraction in WGS84ToVector3f.
        return WGS84Pos(bl[1], bl[0], vector3f.y + orgPos.height)
    }

    data class GridParam(val gridOrgPos: Vector3f,//网格的起始位置
                         val orgNeV: Vector3f,
                         val size: Vector3) {//三个方向的大小（个数）

        /**
         * Corners are kept as given, so width and height take absolute x and z extents. For
         * example, swV (0,0,0) and neV (10,0,4) give center (5,0,2), width 10 and height 4.
         */
        val neV: Vector3f = orgNeV
        val swV: Vector3f = gridOrgPos

        val center: Vector3f = neV.plus(swV).div(2f)

        val width: Float = Math.abs(neV.x - swV.x)

        val height: Float = Math.abs(neV.z - swV.z)

        override fun toString(): String {
            return "gridOrgPos:$gridOrgPos,size:$size"
        }

    }

    /**
     * 矩形区域（东北、西南）获取最小的（带方向）网格坐标系参数
     * @param unitLength 单位网格的大小
     */
    fun rectToGridParam(sw: WGS84Pos, ne: WGS84Pos, unitLength: Vector3f): GridParam {
        val swVector3f = WGS84ToVector3f(sw)
        val neVector3f = WGS84ToVector3f(ne)
        Log.d("Converter", "$sw-->$swVector3f,$ne-->$neVector3f,unitLength:$unitLength")
        return rectToGridParam(swVector3f, neVector3f, unitLength)
    }

    private fun rectToGridParam(sw: Vector3f, ne: Vector3f, unitLength: Vector3f): GridParam {
        val diff = ne.minus(sw)
        // Each count is the ceiling of the absolute corner span over the unit length, with a
        // minimum of 1. A span of 25 with unit 10 gives 3, and a zero span gives 1.
        val sizeX = max(ceil((Math.abs(diff.x) / unitLength.x).toDouble()).toInt(), 1)
        val sizeY = max(ceil((Math.abs(diff.y) / unitLength.y).toDouble()).toInt(), 1)
        val sizeZ = max(ceil((Math.abs(diff.z) / unitLength.z).toDouble()).toInt(), 1)
        Log.d("Converter", "$diff,resultSize:$sizeX,$sizeY,$sizeZ")
        return GridParam(sw, ne, Vector3(sizeX, sizeY, sizeZ))
    }

}

operator fun Vector3f.minus(v: Vector3f): Vector3f = Vector3f(x - v.x, y - v.y, z - v.z)

operator fun Vector3f.plus(v: Vector3f): Vector3f = Vector3f(x + v.x, y + v.y, z + v.z)

operator fun Vector3f.div(f: Float): Vector3f = Vector3f(x / f, y / f, z / f)
