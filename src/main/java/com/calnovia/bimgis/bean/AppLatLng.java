/*
 * Holds one point as separate latitude and longitude doubles plus an optional geoNum string, and
 * converts it to and from the AMap LatLng type and across Android Parcels. writeToParcel and the
 * Parcel constructor must keep the same field order (lng, lat, geoNum), because a Parcel is read
 * back by position.
 */
package com.calnovia.bimgis.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

public class AppLatLng implements Parcelable {
    private double lng;
    private double lat;
    private String geoNum;

    public AppLatLng() {
    }

    public String getGeoNum() {
        return geoNum;
    }

    public void setGeoNum(String geoNum) {
        this.geoNum = geoNum;
    }

    /**
     * Returns the last eight characters of geoNum, or the whole string when it is shorter; for
     * example "1234567890" gives "34567890" and "12345" stays "12345". Expects geoNum to be
     * non-null.
     */
    public String getFixGeoNum() {
        if (geoNum.length() >= 8) {
            return geoNum.substring(geoNum.length() - 8);
        }
        return geoNum;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    protected AppLatLng(Parcel in) {
        lng = in.readDouble();
        lat = in.readDouble();
        geoNum = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lng);
        dest.writeDouble(lat);
        dest.writeString(geoNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public String toString() {
        return "AppLatLng{" +
                "lng=" + lng +
                ", lat=" + lat +
                ", geoNum='" + geoNum + '\'' +
                '}';
    }

    public static final Creator<AppLatLng> CREATOR = new Creator<AppLatLng>() {
        @Override
        public AppLatLng createFromParcel(Parcel in) {
            return new AppLatLng(in);
        }

        @Override
        public AppLatLng[] newArray(int size) {
            return new AppLatLng[size];
        }
    };

    /**
     * Used by Building.getPolygonLatLng; LatLng takes latitude first, the reverse of the field
     * order here.
     */
    LatLng convertToLatLng() {
        return new LatLng(lat, lng);
    }

    /**
     * Copies only the coordinates, so geoNum of the result stays null.
     */
    public static AppLatLng fromLatLng(LatLng latLng) {
        AppLatLng appLatLng = new AppLatLng();
        appLatLng.setLat(latLng.latitude);
        appLatLng.setLng(latLng.longitude);
        return appLatLng;
    }
}
