/*
 * Read-only reply of grid line positions plus status. isValid compares the status with
 * BaseObj.CODE_OK, and the getters return the lists as held, not copies.
 */
package com.calnovia.bimgis.bean;

import java.util.List;

/**
 * 网格线参数（geo 服务 drawGridOnMap）：{server_status, server_error, lats[], lons[]}，
 * lats/lons 为区域内网格线的纬度/经度（WGS-84）；server_status 为 200 时有效
 */
public class MapGridParam {
    private int server_status;
    private String server_error;
    private List<Double> lats;
    private List<Double> lons;

    public boolean isValid() {
        return server_status == BaseObj.CODE_OK;
    }

    public String getServer_error() {
        return server_error;
    }

    public List<Double> getLats() {
        return lats;
    }

    public List<Double> getLons() {
        return lons;
    }
}
