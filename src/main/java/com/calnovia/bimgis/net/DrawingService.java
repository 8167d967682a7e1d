/*
 * Declares two Retrofit calls for floor plans: one reads a scene's non-BIM floor list by an int
 * scene id, and one posts the drawn floor-plan JSON with an optional screenshot URL as form
 * fields. Both paths are resolved against the Retrofit base URL.
 */
package com.calnovia.bimgis.net;

import com.calnovia.bimgis.bean.BaseObj;
import com.calnovia.bimgis.bean.DrawingBean;
import com.calnovia.bimgis.bean.ServerObj;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 文件名：DrawingService
 */
public interface DrawingService {
    /**
     * MarkService.getGridBuilding calls this same path with a String id and a GridBuilding result.
     */
    @GET("bimgis-api-coding/api/coding/bim/getNoBimFloorList")
    Call<ServerObj<DrawingBean>> getNoBimFloorList(@Query("sceneId") int sceneID);

    /**
     * 保存网格楼层的数据，包括漫游图绘制的点、边、面。
     * @param jsonStr   绘制的点、边、面转的json
     * @param url   [可选]根据网格进行的截图
     */
    @FormUrlEncoded
    @POST("bimgis-api-coding/api/coding/bim/saveGridBimFloorPlan")
    Call<BaseObj> saveGridBimFloorPlan(@Field("sceneId") int sceneId,
                                       @Field("floorPlanData") String jsonStr,
                                       @Field("floorPlanUrl") String url);
}
