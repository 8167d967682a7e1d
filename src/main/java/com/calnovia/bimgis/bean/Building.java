/*
 * Base record for a scene building: identity, name, type code, address, a code string, an outline
 * polygon of AppLatLng points, a floor count, an optional center LatLng and an optional IWCode.
 * Subclasses add fields and extend the Parcel stream by calling super first, so every one of them
 * shares the field order in writeToParcel and Building(Parcel). A building with no sceneId counts
 * as fake, and FakeBuilding builds such a building from an AMap PoiItem.
 */
package com.calnovia.bimgis.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class Building implements Parcelable {
    /**
     * Type codes stored in sceneType. A fresh Building has sceneType 0, which equals BIM.
     */
    public static final int BIM = 0;
    public static final int GRID = 99;

    /**
     * Marker annotation with no members, placed on sceneType and its getter.
     */
    public @interface BuildingType {
    }

    private String sceneId;
    private String sceneName;
    @Building.BuildingType
    private int sceneType;
    private String address;
    private String iwcode;
    private List<AppLatLng> polygon;
    private int floors;
    private LatLng fakeBuildingCenter;
    private IWCode localIWCode;

    public Building() {
    }

    public IWCode getLocalIWCode() {
        return localIWCode;
    }

    public void setLocalIWCode(IWCode localIWCode) {
        this.localIWCode = localIWCode;
    }

    public LatLng getFakeBuildingCenter() {
        return fakeBuildingCenter;
    }

    public void setFakeBuildingCenter(LatLng fakeBuildingCenter) {
        this.fakeBuildingCenter = fakeBuildingCenter;
    }

    /**
     * True only when iwcode, sceneId, address and sceneName are all null or empty; polygon, floors
     * and the other fields are not checked.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(iwcode) && TextUtils.isEmpty(sceneId) && TextUtils.isEmpty(address) && TextUtils.isEmpty(sceneName);
    }

    /**
     * Depends only on sceneId, so a FakeBuilding, which never sets it, reports true until
     * setSceneId is called.
     */
    public boolean isFake() {
        return TextUtils.isEmpty(sceneId);
    }

    public static class FakeBuilding extends Building {
        /**
         * Takes the POI snippet as the address and its title as sceneName, so isEmpty is false
         * unless both are empty.
         */
        public FakeBuilding(PoiItem item) {
            super();
            setAddress(item.getSnippet());
            setSceneName(item.getTitle());
        }
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }


    public List<AppLatLng> getPolygon() {
        return polygon;
    }

    public void setPolygon(List<AppLatLng> polygon) {
        this.polygon = polygon;
    }

    /**
     * Returns a new list on every call, empty when polygon is null, and converts each point
     * through AppLatLng.convertToLatLng; changes to the result do not touch polygon.
     */
    public List<LatLng> getPolygonLatLng() {
        if (polygon == null) {
            return new ArrayList<>();
        }
        List<LatLng> latLngs = new ArrayList<>();
        for (AppLatLng appLatLng : polygon) {
            latLngs.add(appLatLng.convertToLatLng());
        }

        return latLngs;
    }

    public int getFloors() {
        return floors;
    }

    public void setFloors(int floors) {
        this.floors = floors;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    @Building.BuildingType
    public int getSceneType() {
        return sceneType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIwcode() {
        return iwcode;
    }

    public void setIwcode(String iwcode) {
        this.iwcode = iwcode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Defines the base part of the stream for all subclasses; the constructor below must read the
     * same nine fields in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sceneId);
        dest.writeString(sceneName);
        dest.writeInt(sceneType);
        dest.writeString(address);
        dest.writeString(iwcode);
        dest.writeTypedList(polygon);
        dest.writeInt(floors);
        dest.writeParcelable(fakeBuildingCenter, flags);
        dest.writeParcelable(localIWCode, flags);
    }

    protected Building(Parcel in) {
        sceneId = in.readString();
        sceneName = in.readString();
        sceneType = in.readInt();
        address = in.readString();
        iwcode = in.readString();
        polygon = in.createTypedArrayList(AppLatLng.CREATOR);
        floors = in.readInt();
        fakeBuildingCenter = in.readParcelable(LatLng.class.getClassLoader());
        localIWCode = in.readParcelable(IWCode.class.getClassLoader());
    }

    /**
     * Always rebuilds a plain Building; BIMBuilding and GridBuilding declare their own CREATOR to
     * get their type back.
     */
    public static final Creator<Building> CREATOR = new Creator<Building>() {
        @Override
        public Building createFromParcel(Parcel in) {
            return new Building(in);
        }

        @Override
        public Building[] newArray(int size) {
            return new Building[size];
        }
    };

}
