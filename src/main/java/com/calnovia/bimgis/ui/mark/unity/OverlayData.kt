/*
 * Issues map and mark requests through Retrofit services obtained from Api and queued on one
 * shared ApiCall, which onDestroy releases. Simple requests pass the caller's ApiCallBack straight
 * through. requestIWCodes and requestBuildingData instead unwrap the server envelope: they check
 * isValid and route the data, the server message or the failure to a listener or a
 * BuildingCallback. Geographic requests send longitude before latitude and take their code level
 * from constants.
 */
package com.calnovia.bimgis.ui.mark.unity

import com.zalvibex.net.Api
import com.zalvibex.net.ApiCall
import com.zalvibex.net.ApiCallBack
import com.zalvibex.util.core.L
import com.zalvibex.util.core.ToastUtil
import com.google.gson.Gson
import com.calnovia.bimgis.bean.AppLatLng
import com.calnovia.bimgis.bean.BIMBuilding
import com.calnovia.bimgis.bean.Building
import com.calnovia.bimgis.bean.CDIWCode
import com.calnovia.bimgis.bean.GeoNum
import com.calnovia.bimgis.bean.GridBuilding
import com.calnovia.bimgis.bean.IWCode
import com.calnovia.bimgis.bean.Mark
import com.calnovia.bimgis.bean.ServerList
import com.calnovia.bimgis.bean.ServerObj
import com.calnovia.bimgis.net.MapService
import com.calnovia.bimgis.net.MarkService
import retrofit2.Call

class OverlayData(private val apiCall: ApiCall) {

    /**
     * Result sink for requestBuildingData. It receives a building of the matching type, the server
     * message when the envelope is not valid, or the throwable on transport failure.
     */
    interface BuildingCallback {
        fun onBIMBuilding(bimBuilding: BIMBuilding)
        fun onGridBuilding(gridBuilding: GridBuilding)
        fun onFailure(throwable: Throwable?)
        fun onServerError(msg: String)
    }

    /**
     * 释放所有Api请求
     */
    fun onDestroy() {
        // Every request in this class is queued on this apiCall, so releasing it covers all of
        // them.
        apiCall.release()
    }

    /**
     * 获取标注信息
     *
     * @param sceneId     sceneId
     * @param floor       floor所在楼层，如果为null，表示没有指定楼层，或者为整栋楼
     * @param callBack    请求回调处理
     */
    fun requestFloorMarkData(sceneId: String, floor: Int?, callBack: ApiCallBack<ServerList<Mark>>) {
        val requestCall: Call<ServerList<Mark>> =
            Api.getService(MarkService::class.java).run {
                // A null floor asks for the whole building's marks. Otherwise the floor number is
                // sent as text, so 3 becomes "3" for getFloorPois.
                if (floor == null) {
                    getBimMarks(sceneId)
                } else {
                    getFloorPois(sceneId, floor.toString())
                }
            }
        apiCall.enqueue(requestCall, callBack)
    }

    /**
     *
     * @param lat Double
     * @param lng Double
     * @param callBack 请求回调处理
     */
    fun requestIWCode(lat: Double, lng: Double, callBack: ApiCallBack<IWCode>) {
        // The service takes the level first and then longitude before latitude, the reverse of
        // this method's parameter order.
        apiCall.enqueue(Api.getService(MapService::class.java).getIWCode(DEFAULT_IWCODE_LEVEL, lng, lat), callBack)
    }

    fun requestGeoNum(lat: Double, lng: Double, callBack: ApiCallBack<GeoNum>) {
        // Same argument order as requestIWCode, but with REQUEST_GEONUM_DEFAULT_LEVEL (27) instead
        // of level 26.
        apiCall.enqueue(Api.getService(MapService::class.java).getGeoNum(REQUEST_GEONUM_DEFAULT_LEVEL, lng, lat),
            callBack)
    }

    fun requestIWCodes(appLatLngs: List<AppLatLng>, listener: (List<IWCode>?) -> Unit) {
        // All points go in a single request as a JSON array.
        apiCall.enqueue(Api.getService(MarkService::class.java)
            .getIWCodes(Gson().toJson(appLatLngs), DEFAULT_IWCODE_LEVEL), object : ApiCallBack<ServerList<CDIWCode>> {
            override fun onSuccess(t: ServerList<CDIWCode>) {
                // On a valid envelope each CDIWCode is converted in order, so the listener's list
                // matches the server's order. On an invalid one the message is shown as a toast
                // when present, and the listener gets null.
                if (t.isValid) {
                    val list = mutableListOf<IWCode>()
                    L.d(t.data)
                    t.data.forEach { list.add(it.convertToIWCode()) }
                    listener.invoke(list)
                } else {
                    t.message?.let { ToastUtil.showToastShort(it) }
                    listener.invoke(null)
                }
            }

            // Transport failures also report null, so the listener cannot tell them apart from a
            // server rejection.
            override fun onFailure(throwable: Throwable?) {
                listener.invoke(null)
            }
        })
    }

    /**
     * 请求场景数据
     *
     * @param sceneId
     * @param sceneType
     * @param callBack
     */
    fun requestBuildingData(sceneId: String, sceneType: Int, callBack: BuildingCallback) {
        val markerService = Api.getService(MarkService::class.java)
        // Any sceneType other than BIM or GRID queues no request and never calls callBack.
        when (sceneType) {
            // BIM
            Building.BIM -> {
                apiCall.enqueue(markerService.getBIMBuilding(sceneId), object : ApiCallBack<ServerObj<BIMBuilding>> {
                    override fun onSuccess(bimBuildingServerObj: ServerObj<BIMBuilding>) {
                        if (bimBuildingServerObj.isValid) {
                            callBack.onBIMBuilding(bimBuildingServerObj.data)
                        } else {
                            callBack.onServerError(bimBuildingServerObj.message)
                        }
                    }

                    override fun onFailure(throwable: Throwable?) {
                        callBack.onFailure(throwable)
                    }
                })
            }
            // Grid
            Building.GRID -> {
                apiCall.enqueue(markerService.getGridBuilding(sceneId), object : ApiCallBack<ServerObj<GridBuilding>> {

                    override fun onSuccess(gridBuildingServerObj: ServerObj<GridBuilding>) {
                        if (gridBuildingServerObj.isValid) {
                            callBack.onGridBuilding(gridBuildingServerObj.data)
                        } else {
                            callBack.onServerError(gridBuildingServerObj.message)
                        }
                    }

                    override fun onFailure(throwable: Throwable?) {
                        callBack.onFailure(throwable)
                    }
                })
            }
        }
    }

    companion object {
        /**
         * Code level sent with both IWCode requests.
         */
        const val DEFAULT_IWCODE_LEVEL: Int = 26

    }
}

//工程模型标注城市编码级别
const val REQUEST_GEONUM_DEFAULT_LEVEL = 27
