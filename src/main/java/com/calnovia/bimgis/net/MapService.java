/*
 * Declares Retrofit calls to a geo grid service through absolute URLs, which Retrofit uses in
 * place of its base URL. Two lookups turn a grid level plus longitude and latitude into a code or
 * a grid number. A third fetches a grid's bounds and center point, taking its query parameters
 * from a map the caller builds.
 */
package com.calnovia.bimgis.net;

import com.calnovia.bimgis.bean.GeoNum;
import com.calnovia.bimgis.bean.IWCode;
import com.calnovia.bimgis.bean.MapGridParam;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface MapService {
    /**
     * 根据经纬度和geoLevel获取 iwcode
     */
    @GET("http://geo.example/geosot-basis/getIWcode")
    Call<IWCode> getIWCode(@Query("geoLevel") int geoLevel,  //网格等级
                           @Query("lng") double longitude,  //经度
                           @Query("lat") double latitude);  //纬度


    /**
     * 根据经纬度和geoLevel获取 网格编号
     */
    @GET("http://geo.example/geosot-basis/getGeoNum")
    Call<GeoNum> getGeoNum(@Query("geoLevel") int geoLevel,  //网格等级
                           @Query("lng") double longitude,  //经度
                           @Query("lat") double latitude);  //纬度

    /**
     * 获取网格边界和中心点
     */
    @GET("http://geo.example/geosot-basis/drawGridOnMap")
    Call<MapGridParam> getGridParam(@QueryMap Map<String, Object> map);
}
