/*
 * Wraps a server reply carrying a status code, an error text and a geoNum string, with value
 * equality and Parcel support. equals, hashCode and the Parcel pair all cover the same three
 * fields, so adding a field means updating all four places to keep equal objects hashing alike and
 * round trips intact.
 */
package com.calnovia.bimgis.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class GeoNum implements Parcelable {
    private int server_status;
    private String server_error;
    private String geoNum;

    public GeoNum() {
    }

    /**
     * Reads status, error and geoNum in the order writeToParcel writes them.
     */
    protected GeoNum(Parcel in) {
        server_status = in.readInt();
        server_error = in.readString();
        geoNum = in.readString();
    }

    @Override
    public String toString() {
        return "GeoNum{" +
                "server_status=" + server_status +
                ", server_error='" + server_error + '\'' +
                ", geoNum='" + geoNum + '\'' +
                '}';
    }

    public static final Creator<GeoNum> CREATOR = new Creator<GeoNum>() {
        @Override
        public GeoNum createFromParcel(Parcel in) {
            return new GeoNum(in);
        }

        @Override
        public GeoNum[] newArray(int size) {
            return new GeoNum[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means an instance never equals an instance of a subclass, even
        // when the fields match.
        if (o == null || getClass() != o.getClass()) return false;
        GeoNum geoNum1 = (GeoNum) o;
        // Objects.equals lets either string be null, and two nulls compare equal.
        return server_status == geoNum1.server_status &&
                Objects.equals(server_error, geoNum1.server_error) &&
                Objects.equals(geoNum, geoNum1.geoNum);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal objects get equal hashes.
        return Objects.hash(server_status, server_error, geoNum);
    }

    public int getServer_status() {
        return server_status;
    }

    public void setServer_status(int server_status) {
        this.server_status = server_status;
    }

    public String getServer_error() {
        return server_error;
    }

    public void setServer_error(String server_error) {
        this.server_error = server_error;
    }

    public String getGeoNum() {
        return geoNum;
    }

    public void setGeoNum(String geoNum) {
        this.geoNum = geoNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(server_status);
        dest.writeString(server_error);
        dest.writeString(geoNum);
    }
}
