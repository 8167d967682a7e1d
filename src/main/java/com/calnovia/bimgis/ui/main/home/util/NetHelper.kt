/*
 * Wraps the map screen's server calls: grid parameters for a bounding box and level, grid codes
 * for single points or point lists, grid info that joins a POI search with a code lookup, marks
 * near a point or inside bounds, and the buildings of a focus area. Every call is enqueued on one
 * shared ApiCall, and most report through the Listener with onStart and onEnd around the request,
 * then onError or a typed result. Grid-parameter and single-code lookups keep their last inputs
 * and valid result in fields and replay that result when the same inputs come again.
 */
package com.calnovia.bimgis.ui.main.home.util

import android.content.Context

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.zalvibex.net.Api
import com.zalvibex.net.ApiCall
import com.zalvibex.net.ApiCallBack
import com.zalvibex.net.ParamBuilder
import com.zalvibex.util.core.L
import com.zalvibex.util.core.ToastUtil
import com.google.gson.Gson
import com.calnovia.bimgis.bean.AppLatLng
import com.calnovia.bimgis.bean.Building
import com.calnovia.bimgis.bean.CDIWCode
import com.calnovia.bimgis.bean.GridBuilding
import com.calnovia.bimgis.bean.IWCode
import com.calnovia.bimgis.bean.MapGridParam
import com.calnovia.bimgis.bean.Mark
import com.calnovia.bimgis.bean.Poi
import com.calnovia.bimgis.bean.ServerList
import com.calnovia.bimgis.net.MapService
import com.calnovia.bimgis.net.MarkService
import com.calnovia.bimgis.net.SimpleBaseObjCallback

import kotlin.math.max
import kotlin.math.min

private const val ENLARGE_SPEED = 1

class NetHelper(ctx: Context, listener: Listener) :LatLngConverter(ctx) {
    var latLngGaoDe: LatLng? = null

    /**
     * Nullable so the `?.` calls stay valid, but in the code here it is only set from the
     * constructor.
     */
    private var listener: Listener? = listener

    private var apiCall = ApiCall()

    /**
     * onStart and onEnd bracket most requests. requestBuildingListOfFocusArea never sends them,
     * and simpleRequestIWCode sends them only when called through requestGridInfo.
     */
    interface Listener {
        fun onStart()
        fun onEnd()
        fun onGridParam(gridParam: MapGridParam)
        fun onError(error:String)
        fun onMarkList(marks: List<Mark>, tag: Any)
        fun onBuildingListOfMarkArea(buildings: List<Building>)
    }
    /**
     * These fields are the cache keys and results for requestGridParam (bounds, geoLevel,
     * mapGridParam) and simpleRequestIWCode (latLngGaoDe, iwCodeGeoLevel, iwCode). The public
     * geoLevel and latLngGaoDe can be written from outside, which changes whether the next call
     * hits the cache.
     */
    private var latLngBoundsWGS84:LatLngBounds? = null
    var geoLevel:Int? = null
    private var mapGridParam: MapGridParam? = null
    private var iwCodeGeoLevel:Int? = null
    private var iwCode:IWCode? = null

    private val poiSearchHelper = PoiSearchHelper(ctx)


    fun requestGridParam(latLngBoundsWGS84:LatLngBounds,geoLevel: Int){
        // When the bounds and level equal the last request and its grid param has arrived, no call
        // is made and the cached grid param is replayed. Otherwise (a new area, a failed or a still
        // pending request) the request is made.
        if(!(latLngBoundsWGS84== this.latLngBoundsWGS84 && geoLevel==this.geoLevel) || mapGridParam == null){
            this.latLngBoundsWGS84 = latLngBoundsWGS84
            this.geoLevel = geoLevel
            // Cleared before sending, so a repeat call while this request is still pending sends a
            // second request instead of replaying stale data.
            mapGridParam = null
            // The corners are clamped before sending, so a southwest longitude of -185.0 goes out
            // as -179.999999999999 while the stored bounds keep -185.0.
            val param = ParamBuilder.create().put("geoLevel", geoLevel)
                    .put("lbLng", fixLng(latLngBoundsWGS84.southwest.longitude))
                    .put("lbLat", fixLat(latLngBoundsWGS84.southwest.latitude))
                    .put("rtLng", fixLng(latLngBoundsWGS84.northeast.longitude))
                    .put("rtLat", fixLat(latLngBoundsWGS84.northeast.latitude)).build()

            val gridParamCall = Api.getService(MapService::class.java).getGridParam(param)
            // Both onSuccess and onFailure send onEnd first, so every onStart here is matched
            // whatever the outcome.
            listener?.onStart()
            apiCall.enqueue(gridParamCall, object : ApiCallBack<MapGridParam> {
                override fun onSuccess(result: MapGridParam) {
                    listener?.onEnd()

                    if (result.isValid) {
                        listener?.onGridParam(result)
                        // This is cached only on a valid result, so a failed request is made
                        // again when asked for again.
                        mapGridParam = result
                        L.v("success request iwcode param")
                    } else {
                        listener?.onError(result.server_error)
                        L.e("failed request iwcode param," + result.server_error)
                    }

                }

                override fun onFailure(throwable: Throwable?) {
                    listener?.onEnd()
                    listener?.onError("网络错误")
                    L.e("failed request iwcode param," + throwable?.toString())
                }
            })
        }else{
            mapGridParam?.let {
                listener?.onGridParam(it)
            }
        }

    }

    // clamp to just inside the valid longitude range
    private fun fixLng(lng: Double): Double {
        // For example, 180.0 becomes 179.999999999999 and -200.0 becomes -179.999999999999. Values
        // already in range pass through unchanged.
        return max(min(lng, 179.999999999999), -179.999999999999)
    }

    // clamp to just inside the valid latitude range
    private fun fixLat(lat: Double): Double {
        return max(min(lat, 89.999999999999), -89.999999999999)
    }

    fun requestIWCodes(latLngs: List<AppLatLng>, geoLevel: Int, callback: ((codeList:List<IWCode>) -> Unit)) {
        // The whole point list is serialized with Gson into a single JSON string argument, and
        // nothing is cached here.
        val iwCodesCall = Api.getService(MarkService::class.java).getIWCodes(Gson().toJson(latLngs), geoLevel)
        listener?.onStart()

        apiCall.enqueue(iwCodesCall, object : ApiCallBack<ServerList<CDIWCode>> {
            override fun onSuccess(t: ServerList<CDIWCode>) {
                listener?.onEnd()

                if (t.isValid) {
                    var list = mutableListOf<IWCode>()
                    L.d(t.data)
                    // Each CDIWCode is converted in order, so the callback's list lines up with
                    // t.data.
                    t.data.forEach { list.add(it.convertToIWCode()) }
                    callback.invoke(list)
                } else
                    t.message?.let {
                        listener?.onError(it)
                    }

            }

            override fun onFailure(throwable: Throwable?) {
                L.e(throwable?.message)
                listener?.onEnd()
                listener?.onError("网络错误")
            }
        })

    }

    /**
     * The lambda parameter named listener shadows the field, hence `this.listener` for the
     * Listener. The POI search runs first, then the code lookup. One onStart is sent, and onEnd
     * only after the code result, so the POI step has no separate end signal. On a cache hit the
     * callback may run before this method returns.
     */
    fun requestGridInfo(latLngGaoDe: LatLng,mapGridParam:MapGridParam,geoLevel: Int,listener:(gridInfo:GridInfo)->Unit) {
        this.listener?.onStart()
        poiSearchHelper.search(latLngGaoDe, mapGridParam, geoLevel){
            poi->
            simpleRequestIWCode(latLngGaoDe,geoLevel){
                iwCode,error ->
                this.listener?.onEnd()
                iwCode?.let {
                    // The POI may be null, which GridInfo allows, but a missing code means no
                    // GridInfo at all.
                    val gridInfo = GridInfo(it,poi)
                    listener.invoke(gridInfo)
                }
                error?.let {
                    this.listener?.onError(it)
                }
            }
        }
    }

    fun simpleRequestIWCode(latLngGaoDe: LatLng,geoLevel:Int,callback: (iwCode:IWCode?,error:String?)->Unit){
        // A failed or still pending request leaves iwCode null, and then the request is made again.
        if(!(latLngGaoDe== this.latLngGaoDe && geoLevel==iwCodeGeoLevel) || iwCode == null) {
            this.latLngGaoDe = latLngGaoDe
            this.iwCodeGeoLevel = geoLevel
            iwCode = null
            // The cache key stays in map (GaoDe) coordinates, while the server receives the WGS84
            // conversion of the same point.
            val latLngWGS84 = latLngGaoDe.toWGS84()
            val codeCall = Api.getService(MapService::class.java)
                    .getIWCode(geoLevel, latLngWGS84.longitude, latLngWGS84.latitude)
            apiCall.enqueue(codeCall, object : ApiCallBack<IWCode> {
                override fun onSuccess(code: IWCode) {
                    if (code.isValid) {
                        // The callback runs before iwCode is stored, so code inside it that calls
                        // this method again with the same point sends a new request.
                        callback.invoke(code, null)
                        iwCode = code
                        L.v("success request grid param")
                    } else {
                        callback.invoke(null, code.server_error)
                        L.e("failed request grid param,${code.server_error}")
                    }

                }

                override fun onFailure(throwable: Throwable?) {
                    callback.invoke(null, "网络错误")
                    L.e("failed request grid param${throwable?.toString()}")
                }
            })
        }else{
            iwCode?.let {
                callback.invoke(it,null)
            }
        }

    }

    /**
     * The result of requestGridInfo: a valid code plus the POI found near the point, if any.
     */
    data class GridInfo(val iwCode:IWCode,val poi: Poi?)



    /**
     * The tag is passed back unchanged in onMarkList, so the caller can tell which request a mark
     * list answers.
     */
    fun requestAreaMark(latLngWGS84: LatLng, level: Int, tag: Any) {
        val markCall = Api.getService(MarkService::class.java).getMarkByCenterPos(latLngWGS84.longitude,latLngWGS84.latitude,level)
        listener?.onStart()
        apiCall.enqueue(markCall,object :SimpleBaseObjCallback<ServerList<Mark>>(){
            override fun onObj(t: ServerList<Mark>?) {
                t?.let {
                    listener?.onMarkList(it.data,tag)
                }

            }

            // onEnd is sent before the base class handles the result, so the end signal comes
            // first.
            override fun onSuccess(t: ServerList<Mark>) {
                listener?.onEnd()
                super.onSuccess(t)
            }

            override fun onFailure(throwable: Throwable?) {
                listener?.onEnd()
                super.onFailure(throwable)
            }
        })
    }

    fun requestAreaMark(bounds: GridBuilding.Bound, tag: Any){

        // The bounds object is serialized with Gson and sent as the request body, and the same
        // JSON is logged.
        val body = Gson().toJson(bounds)
        L.d(body)

        val markCall = Api.getService(MarkService::class.java).getMarkByBounds(body)
        listener?.onStart()
        apiCall.enqueue(markCall,object :SimpleBaseObjCallback<ServerList<Mark>>(){
            override fun onObj(t: ServerList<Mark>?) {
                t?.let {
                    listener?.onMarkList(it.data,tag)
                }

            }

            override fun onSuccess(t: ServerList<Mark>) {
                listener?.onEnd()
                super.onSuccess(t)
            }

            override fun onFailure(throwable: Throwable?) {
                listener?.onEnd()
                super.onFailure(throwable)
            }
        })
    }

    /**
     * Unlike the other requests, this one sends no onStart or onEnd and reports failures with a
     * toast instead of onError. Only a valid result reaches the listener.
     */
    fun requestBuildingListOfFocusArea(latLngWGS84: LatLng ,iwCodeGeoLevel: Int){
        val call = Api.getService(MarkService::class.java).getGridBimList(latLngWGS84.longitude,latLngWGS84.latitude,iwCodeGeoLevel)
        apiCall.enqueue(call,object:ApiCallBack<ServerList<Building>>{
            override fun onSuccess(t: ServerList<Building>) {
                if(t.isValid) {
                    listener?.onBuildingListOfMarkArea(t.data)
                }else{
                    ToastUtil.showToastShort(t.message)
                }
            }

            override fun onFailure(throwable: Throwable?) {
                ToastUtil.showToastShort("无法获得建筑信息")
                throwable?.let { L.e(it.message) }
            }
        })
    }

}
