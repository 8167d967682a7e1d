/*
 * Extends Building with two string fields for a floor plan's data and its URL, held through plain
 * getters and setters. It adds no Parcel code of its own, so Building's writeToParcel and CREATOR
 * apply unchanged.
 */
package com.calnovia.bimgis.bean;

public class DrawingBean extends Building {
    private String floorPlanData;
    private String floorPlanUrl;

    public String getFloorPlanData() {
        return floorPlanData;
    }

    public void setFloorPlanData(String floorPlanData) {
        this.floorPlanData = floorPlanData;
    }

    public String getFloorPlanUrl() {
        return floorPlanUrl;
    }

    public void setFloorPlanUrl(String floorPlanUrl) {
        this.floorPlanUrl = floorPlanUrl;
    }
}
