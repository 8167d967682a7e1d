/*
 * Finds one point of interest near a location with the map SDK's POI search and passes it to a
 * callback as a Poi, or null when nothing is found. search stores the caller's callback, sets a
 * circular bound whose radius comes from getRange, and starts an asynchronous query. The listener
 * set in init later passes the first result to whichever callback was stored last. getRange turns
 * the grid cell of a geo level into half its diagonal in metres and caches that value per level.
 */
package com.calnovia.bimgis.ui.main.home.util

import android.content.Context
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.calnovia.bimgis.bean.MapGridParam
import com.calnovia.bimgis.bean.Poi
import kotlin.math.abs
import kotlin.math.min

/**
 * 用PoiSearch查询给定位置周边的POI，结果通过回调返回。
 * 回调只保存最近一次的listener，所以这里是非线程安全的。
 */
class PoiSearchHelper(ctx: Context) : LatLngConverter(ctx) {

    private val poiSearch: PoiSearch
    private var listener: ((Poi?) -> Unit)? = null

    private val levelRangeMap = HashMap<Int, Float>()

    init {
        val query = PoiSearch.Query("", "")
        // Only one result per page is requested, because only the first POI is passed on.
        query.pageSize = 1
        query.pageNum = 1

        poiSearch = PoiSearch(ctx, query)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                // rCode is not checked here: a null or empty result reaches the callback as null
                // whatever the code.
                if (result != null && result.pois.size > 0) {
                    val first = result.pois[0]
                    listener?.invoke(Poi.fromPoiItem(first))
                } else {
                    listener?.invoke(null)
                }
            }

            override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {}
        })
    }

    fun search(latLng: LatLng, mapGridParam: MapGridParam, geoLevel: Int, listener: (Poi?) -> Unit) {
        this.listener = listener

        val range = getRange(mapGridParam, geoLevel)
        // The bound takes whole metres, so a radius of 141.9 becomes 141.
        poiSearch.bound = PoiSearch.SearchBound(latLng.toLatLonPoint(), range.toInt())
        poiSearch.searchPOIAsyn()
    }

    private fun getRange(mapGridParam: MapGridParam, geoLevel: Int): Float {
        // 找到geoLevel对应的格子能框住矩形。

        // 按geoLevel缓存计算结果
        val cached = levelRangeMap[geoLevel]
        // The cache is keyed only by geoLevel. Once a level is cached, later calls at that level
        // return the first value even if mapGridParam differs.
        if (cached != null) return cached

        val lats = mapGridParam.lats
        val lons = mapGridParam.lons
        // 在这种情况下，没办法支持计算，使用固定的范围
        if (lats == null
            || lons == null
            || lats.size < 2
            || lons.size < 2) return 100f

        // After sorting, indices 0 and 1 hold the two smallest values, and their difference is
        // taken as the size of one cell.
        val sortedLats = lats.sorted()
        val sortedLons = lons.sorted()

        // 取出左下角的经纬度
        val swLat = min(sortedLats[0], sortedLats[1])
        val swLon = min(sortedLons[0], sortedLons[1])

        val sw = LatLng(swLat, swLon).toGaoDe()

        // The grid size is taken in raw degrees and added to the converted corner, which gives the
        // converted opposite corner. Lats 30.0 and 30.5 give dx = 0.5.
        val dx = abs(sortedLats[0] - sortedLats[1])
        val dy = abs(sortedLons[0] - sortedLons[1])

        // 反算
        val dp = LatLng(sw.latitude + dx, sw.longitude + dy)

        // 算对角线
        val len = AMapUtils.calculateLineDistance(dp, sw)

        // 这里返回的不是固定位置的range，
        // 而是这个格子的半径。
        val range = len / 2

        // 更新给缓存
        levelRangeMap[geoLevel] = range

        return range
    }
}
