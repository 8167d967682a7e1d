/*
 * Shared constants for hosts, pages, request headers, map search and zoom, plus two static flags
 * that any code may read or set.
 */
package com.calnovia.bimgis.consts;

public class AppConsts {

    public static boolean permissionPrepared;//是否已获取权限！
    public static boolean MAINHOST_ALIVE;//主站服务器是否活着
    public static final String WEB_HOST="http://qa.app-host.example:8112//iw-coding-apps/#/";
    /**
     * 七牛服务器地址
     */
    public static final String QINIU_HOST="http://media.app-host.example";
    public static final String HEADER_TOKEN_KEY ="Authorization";
    public static final String KEY_TOKEN ="110";
    /**
     * One string holding fifteen codes separated by |.
     */
    public static final String POI_SEARCH_CATECODE="050000|060000|070000|080000|090000|100000|110000|120000|130000|140000|150000|160000|170000|200000|190000";
    public static final String WEB_PRIVACY_POLICY="http://qa.app-host.example:8112/bimgis-api-coding/static/privacy-policy.html";
    public static final String WEB_SERVICE_AGREEMENT="http://qa.app-host.example:8112/bimgis-api-coding/static/service-agreement.html";
    public static final String AGREE_AGREEMENT ="111";
    public static final int DEFAULT_HOME_MAP_LEVEL =17;//主页地图缩放层级
    /**
     * Adds 3 and casts to int, which truncates toward zero: zoom 17.6 gives 20.6, then 20, and the
     * default home level 17 gives 20.
     */
    public static int getGeoLevelByMapZoom(float mapZoomLevel) {
           return (int) (mapZoomLevel+3);
    }
}
