/*
 * Holds a code string, a numeric geoNum, a center point and a bounding box, and flattens them into
 * an IWCode with separate latitude and longitude values.
 */
package com.calnovia.bimgis.bean;

public class CDIWCode {
    /**
     * A long here, while AppLatLng and GeoNum keep geoNum as a String.
     */
    private long geoNum;
    private String iwcode;
    private AppLatLng center;
    private GridBuilding.Bound bounds;


    /**
     * Always copies iwcode and geoNum. The center, the bounds and each bounds corner are copied
     * only when non-null, so a missing part leaves the matching IWCode setters uncalled. For
     * example, bounds with an ne corner but a null sw set only neLat and neLng.
     */
    public IWCode convertToIWCode() {
        IWCode code = new IWCode();
        code.setIwcode(iwcode);
        if (center != null) {
            code.setCenterLat(center.getLat());
            code.setCenterLng(center.getLng());
        }
        code.setGeoNum(geoNum);
        if (bounds != null) {
            AppLatLng ne = bounds.getNe();
            if (ne != null) {
                code.setNeLat(ne.getLat());
                code.setNeLng(ne.getLng());
            }
            AppLatLng sw = bounds.getSw();
            if (sw != null) {
                code.setSwLat(sw.getLat());
                code.setSwLng(sw.getLng());
            }
        }
        return code;
    }


    public long getGeoNum() {
        return geoNum;
    }

    public void setGeoNum(long geoNum) {
        this.geoNum = geoNum;
    }

    public String getIwcode() {
        return iwcode;
    }

    public void setIwcode(String iwcode) {
        this.iwcode = iwcode;
    }

    public AppLatLng getCenter() {
        return center;
    }

    public void setCenter(AppLatLng center) {
        this.center = center;
    }

    public GridBuilding.Bound getBounds() {
        return bounds;
    }

    public void setBounds(GridBuilding.Bound bounds) {
        this.bounds = bounds;
    }

    @Override
    public String toString() {
        return "CDIWCode{" +
                "geoNum=" + geoNum +
                ", iwcode='" + iwcode + '\'' +
                ", center=" + center +
                ", bounds=" + bounds +
                '}';
    }
}
