package com.calnovia.bimgis.net;

import com.calnovia.bimgis.bean.BIMBuilding;
import com.calnovia.bimgis.bean.BaseObj;
import com.calnovia.bimgis.bean.Building;
import com.calnovia.bimgis.bean.CDIWCode;
import com.calnovia.bimgis.bean.GridBIMResponse;
import com.calnovia.bimgis.bean.GridBuilding;
import com.calnovia.bimgis.bean.Mark;
import com.calnovia.bimgis.bean.MarkType;
import com.calnovia.bimgis.bean.MarkType2;
import com.calnovia.bimgis.bean.RootScene;
import com.calnovia.bimgis.bean.ServerList;
import com.calnovia.bimgis.bean.ServerObj;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 文件名：MarkService
 * 描    述：mark相关
 */
public interface MarkService {
    /**
     * @param bounds    坐标范围
     * @return 当前层级显示的点
     */
    @GET("bimgis-api-coding/api/coding/pois/getGridPoisByCoordinatesBounds")
    Call<ServerList<Mark>> getMarkByBounds(@Query("bounds") String bounds);

    /** 根据中心点获取mark
     * @param x 中心点——x
     * @param y 中心点——y
     * @param level 网格级别
     * @return 当前层级显示的点
     */
    @GET("bimgis-api-coding/api/coding/pois/getGridPoisByLoaction")
    Call<ServerList<Mark>> getMarkByCenterPos(@Query("lng") double x,
                                              @Query("lat") double y,
                                              @Query("level") int level);

    /**
     * 根据id获取单个 MAR详细信息
     * @param id    绘制的mark对应的 modelId
     */
    @GET("bimgis-api-coding/api/coding/pois/getPoiDetail")
    Call<ServerObj<Mark>> getMarkDetail(@Query("modelId") String id);

    /**
     * 根据场景(楼宇)获取所有mark
     *
     * @param id BI;sceneId为楼宇ID
     */
    @GET("bimgis-api-coding/api/coding/pois/getBimPois")
    Call<ServerList<Mark>> getBimMarks(@Query("sceneId") String id);

    /**
     * 获取场景所有楼层
     *
     * @param id BI;sceneId为楼宇ID
     */
    @GET("bimgis-api-coding/api/coding/bim/getBimFloorList")
    Call<ServerObj<BIMBuilding>> getBIMBuilding(@Query("sceneId") String id);

    /**
     * 获取网格无偶的楼层数据
     *
     * @param sceneId 场景id
     */
    @GET("bimgis-api-coding/api/coding/bim/getNoBimFloorList")
    Call<ServerObj<GridBuilding>> getGridBuilding(@Query("sceneId") String sceneId);

    /**
     * 获取场景所有“楼层” 不包括本身
     *
     * @param id BI;该id为楼宇id
     */
    @GET("bimgis-api-coding/api/coding/bim/getBrotherSceneList")
    Call<ServerList<Building>> getBrotherSceneList(@Query("sceneId") String id);

    /**
     * 获取场景所楼层id POI点数据列表
     *
     * @param id      BI;该id为楼宇id
     * @param floorId BI;楼层ID
     */
    @GET("bimgis-api-coding/api/coding/pois/getFloorPois")
    Call<ServerList<Mark>> getFloorPois(@Query("sceneId") String id,
                                        @Query("floor") String floorId);

    /**
     * 获取场景所有模型
     *
     * @param id BI;sceneId：为“楼宇”场景id,为GR;sceneId：为网格id
     */
    @GET("bimgis-api-coding/api/coding/bim/getGltfTypeList")
    Call<ServerList<MarkType>> getGltfTypeList(@Query("sceneId") String id);

    /**
     * 获取场景所有POI类别图标（包括gltf类别图标）
     */
    @GET("bimgis-api-coding/api/coding/pois/getPoiTypeList")
    Call<ServerList<MarkType2>> getPoiTypeList();

    /**
     * 创建mark
     */
    @FormUrlEncoded
    @POST("bimgis-api-coding/api/coding/pois/savePoi")
    Call<BaseObj> saveMark(@FieldMap Map<String, Object> map);


    /**
     * 编辑mark
     */
    @FormUrlEncoded
    @POST("bimgis-api-coding/api/coding/pois/editPoi")
    Call<BaseObj> editMark(@FieldMap Map<String, Object> map);

    /**
     * 描    述： 根据经纬度获取楼宇及场景
     * lng: 经度 ； lat 纬度
     */
    @GET("bimgis-api-coding/api/coding/bim/getBimByLocation")
    Call<ServerObj<Building>> getBimByLocation(@Query("lng") double x, @Query("lat") double z);

    /**
     * 根据经纬度获取网格楼宇列表
     * level : 网格级别
     */
    @GET("bimgis-api-coding/api/coding/bim/getGridBimList")
    Call<ServerList<Building>> getGridBimList(@Query("lng") double x, @Query("lat") double z, @Query("level") int level);

    /**
     * 描    述： 创建一个自定义楼宇
     */
    @FormUrlEncoded
    @POST("bimgis-api-coding/api/coding/bim/createRootScene")
    Call<ServerObj<RootScene>> createRootScene(@Field("sceneName") String sceneName);

    /**
     * 描    述： 查询所有自定义楼宇
     * <p>
     * sceneName : 自定楼宇名称
     */
    @GET("bimgis-api-coding/api/coding/bim/searchRootSceneList")
    Call<ServerList<RootScene>> searchRootScene(@Query("sceneName") String sceneName);

    /**
     * 描    述： 获取IWCodes
     */
    @FormUrlEncoded
    @POST("bimgis-api-coding/api/coding/utils/getIwcodes")
    Call<ServerList<CDIWCode>> getIWCodes(@Field("points") String points, @Field("level") int level);

    /**
     * 描    述：绘制的gridBIM信息创建
     */
    @FormUrlEncoded
    @POST("bimgis-api-coding/api/coding/bim/createGridBim")
    Call<ServerObj<GridBIMResponse>> createGridBIM(@FieldMap Map<String, Object> map);

}
