/*
 * Describes a place on an AMap map: building name, address, LatLng and an optional IWCode.
 * fromPoiItem builds one from an AMap PoiItem search result, mapping its snippet to address and
 * its title to building. Only building, address and latLng go through a Parcel, so a rebuilt copy
 * has a null iwCode; equals and hashCode both use all four fields.
 */
package com.calnovia.bimgis.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.Objects;

public class Poi implements Parcelable {

    private String building;
    private String address;
    private LatLng latLng;

    private IWCode iwCode;

    /**
     * Takes address first and building second, the order fromPoiItem passes snippet and title in.
     */
    public Poi(String address, String building, LatLng latLng) {
        this.building = building;
        this.address = address;
        this.latLng = latLng;
    }

    /**
     * Reads in writeToParcel order; iwCode is not in the parcel and stays null here.
     */
    protected Poi(Parcel in) {
        building = in.readString();
        address = in.readString();
        latLng = in.readParcelable(LatLng.class.getClassLoader());
    }

    public static final Creator<Poi> CREATOR = new Creator<Poi>() {
        @Override
        public Poi createFromParcel(Parcel in) {
            return new Poi(in);
        }

        @Override
        public Poi[] newArray(int size) {
            return new Poi[size];
        }
    };

    /**
     * Compares the same four fields that hashCode hashes, so equal instances always hash alike in
     * sets and maps.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Poi poi = (Poi) o;
        return Objects.equals(building, poi.building) &&
                Objects.equals(address, poi.address) &&
                Objects.equals(latLng, poi.latLng) &&
                Objects.equals(iwCode, poi.iwCode);
    }

    @Override
    public int hashCode() {

        return Objects.hash(building, address, latLng, iwCode);
    }


    public IWCode getIwCode() {
        return iwCode;
    }

    public void setIwCode(IWCode iwCode) {
        this.iwCode = iwCode;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(building);
        dest.writeString(address);
        dest.writeParcelable(latLng, flags);
    }

    /**
     * Gives "北斗网格码:" followed by the code, or by a single space when iwCode is null, so the label
     * text always appears.
     */
    public String getIWCodeDesc(){
        return "北斗网格码:" + (iwCode != null ? iwCode.getIwcode() : " ");
    }
    @Override
    public String toString() {
        return "Poi{" +
                "building='" + building + '\'' +
                ", address='" + address + '\'' +
                ", latLng=" + latLng +
                ", iwCode=" + iwCode +
                '}';
    }

    /**
     * AMap's LatLng takes latitude first, then longitude; getLatLonPoint is dereferenced without a
     * check, so a PoiItem without a point throws NullPointerException. iwCode is left unset.
     */
    public static Poi fromPoiItem(PoiItem tip) {
        LatLonPoint latLonPoint = tip.getLatLonPoint();
        Poi poi = new Poi(tip.getSnippet(), tip.getTitle(), new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
        return poi;
    }
}
