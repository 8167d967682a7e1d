/*
 * Holds one grid cell from the geo service and lets Android pass it between components as a
 * Parcelable. The Parcel constructor reads the ten fields in exactly the order and types that
 * writeToParcel writes them, so both lists must change together. Status and error travel through
 * the parcel, but equals and hashCode ignore them. The same cell from replies with different
 * status therefore compares equal and hashes alike.
 */
package com.calnovia.bimgis.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * 一个网格编码单元（geo 服务 getIWcode）：编码 iwcode、geoNum，WGS-84 的中心点与东北/西南角；
 * JSON {server_status, server_error, iwcode, geoNum, centerLat, centerLng, neLat, neLng, swLat, swLng}，
 * server_status 为 200 时有效。相等性只看单元本身的值（不含 server_status/server_error）。
 */
public class IWCode implements Parcelable {
    private int server_status;
    private String server_error;
    private String iwcode;
    private long geoNum;
    private double centerLat;
    private double centerLng;
    private double neLat;
    private double neLng;
    private double swLat;
    private double swLng;

    /**
     * Leaves status at 0, strings null and coordinates at 0.0. No setter changes the status, so a
     * cell built this way reports isValid false.
     */
    public IWCode() {
    }

    /**
     * Any mismatch with writeToParcel shifts every later read onto the wrong bytes.
     */
    protected IWCode(Parcel in) {
        server_status = in.readInt();
        server_error = in.readString();
        iwcode = in.readString();
        geoNum = in.readLong();
        centerLat = in.readDouble();
        centerLng = in.readDouble();
        neLat = in.readDouble();
        neLng = in.readDouble();
        swLat = in.readDouble();
        swLng = in.readDouble();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild IWCode objects and
     * arrays from a Parcel.
     */
    public static final Creator<IWCode> CREATOR = new Creator<IWCode>() {
        @Override
        public IWCode createFromParcel(Parcel in) {
            return new IWCode(in);
        }

        @Override
        public IWCode[] newArray(int size) {
            return new IWCode[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(server_status);
        dest.writeString(server_error);
        dest.writeString(iwcode);
        dest.writeLong(geoNum);
        dest.writeDouble(centerLat);
        dest.writeDouble(centerLng);
        dest.writeDouble(neLat);
        dest.writeDouble(neLng);
        dest.writeDouble(swLat);
        dest.writeDouble(swLng);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isValid() {
        return server_status == BaseObj.CODE_OK;
    }

    public String getServer_error() {
        return server_error;
    }

    public String getIwcode() {
        return iwcode;
    }

    public void setIwcode(String iwcode) {
        this.iwcode = iwcode;
    }

    public void setGeoNum(long geoNum) {
        this.geoNum = geoNum;
    }

    public double getCenterLat() {
        return centerLat;
    }

    public void setCenterLat(double centerLat) {
        this.centerLat = centerLat;
    }

    public double getCenterLng() {
        return centerLng;
    }

    public void setCenterLng(double centerLng) {
        this.centerLng = centerLng;
    }

    public double getNeLat() {
        return neLat;
    }

    public void setNeLat(double neLat) {
        this.neLat = neLat;
    }

    public double getNeLng() {
        return neLng;
    }

    public void setNeLng(double neLng) {
        this.neLng = neLng;
    }

    public double getSwLat() {
        return swLat;
    }

    public void setSwLat(double swLat) {
        this.swLat = swLat;
    }

    public double getSwLng() {
        return swLng;
    }

    public void setSwLng(double swLng) {
        this.swLng = swLng;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals an
        // IWCode.
        if (o == null || getClass() != o.getClass()) return false;
        IWCode that = (IWCode) o;
        // Double.compare counts NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // how the boxed Doubles hash in Objects.hash.
        return geoNum == that.geoNum
                && Double.compare(centerLat, that.centerLat) == 0
                && Double.compare(centerLng, that.centerLng) == 0
                && Double.compare(neLat, that.neLat) == 0
                && Double.compare(neLng, that.neLng) == 0
                && Double.compare(swLat, that.swLat) == 0
                && Double.compare(swLng, that.swLng) == 0
                && Objects.equals(iwcode, that.iwcode);
    }

    @Override
    public int hashCode() {
        // Uses the same eight fields as equals; if one changes without the other, equal cells may
        // land in different HashMap buckets.
        return Objects.hash(iwcode, geoNum, centerLat, centerLng, neLat, neLng, swLat, swLng);
    }
}
