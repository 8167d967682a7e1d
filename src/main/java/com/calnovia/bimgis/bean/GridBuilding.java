/*
 * Extends Building with a rectangular bound and a floor-plan URL, and defines Bound, a box given
 * by its south-west and north-east AppLatLng corners. The Parcel stream is Building's fields
 * followed by bounds and then the URL, with each Bound nesting its two corners. BIMBuilding and
 * CDIWCode also use Bound.
 */
package com.calnovia.bimgis.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GridBuilding extends Building {
    private Bound bounds;
    private String floorPlanUrl;

    public GridBuilding() {
    }


    /**
     * super(in) must come first because Building's fields lead the stream; bounds and then
     * floorPlanUrl follow in write order.
     */
    protected GridBuilding(Parcel in) {
        super(in);
        bounds = in.readParcelable(Bound.class.getClassLoader());
        floorPlanUrl = in.readString();
    }

    /**
     * Its own creator, so a parcelled GridBuilding comes back with its subclass fields rather than
     * as a plain Building.
     */
    public static final Creator<GridBuilding> CREATOR = new Creator<GridBuilding>() {
        @Override
        public GridBuilding createFromParcel(Parcel in) {
            return new GridBuilding(in);
        }

        @Override
        public GridBuilding[] newArray(int size) {
            return new GridBuilding[size];
        }
    };

    public Bound getBounds() {
        return bounds;
    }

    public void setBounds(Bound bounds) {
        this.bounds = bounds;
    }

    public String getFloorPlanUrl() {
        return floorPlanUrl;
    }

    public void setFloorPlanUrl(String floorPlanUrl) {
        this.floorPlanUrl = floorPlanUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(bounds, flags);
        dest.writeString(floorPlanUrl);
    }

    public static class Bound implements Parcelable {
        private AppLatLng sw;
        private AppLatLng ne;

        public Bound() {
        }

        /**
         * Reads the south-west corner first, matching writeToParcel; either corner comes back null
         * if it was null when written.
         */
        protected Bound(Parcel in) {
            sw = in.readParcelable(AppLatLng.class.getClassLoader());
            ne = in.readParcelable(AppLatLng.class.getClassLoader());
        }

        public static final Creator<Bound> CREATOR = new Creator<Bound>() {
            @Override
            public Bound createFromParcel(Parcel in) {
                return new Bound(in);
            }

            @Override
            public Bound[] newArray(int size) {
                return new Bound[size];
            }
        };

        public AppLatLng getSw() {
            return sw;
        }

        public void setSw(AppLatLng sw) {
            this.sw = sw;
        }

        public AppLatLng getNe() {
            return ne;
        }

        public void setNe(AppLatLng ne) {
            this.ne = ne;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(sw, flags);
            dest.writeParcelable(ne, flags);
        }

        @Override
        public String toString() {
            return "Bound{" +
                    "sw=" + sw +
                    ", ne=" + ne +
                    '}';
        }

        /**
         * Averages the two corners' latitudes and longitudes separately; for sw (39.0, 116.0) and
         * ne (40.0, 117.0) the result is (39.5, 116.5). Returns null when either corner is
         * missing, and the result has no geoNum.
         */
        public AppLatLng getCenter() {
            if (sw != null && ne != null) {
                AppLatLng appLatLng = new AppLatLng();
                double lat = (sw.getLat() + ne.getLat()) / 2;
                double lng = (sw.getLng() + ne.getLng()) / 2;
                appLatLng.setLat(lat);
                appLatLng.setLng(lng);
                return appLatLng;
            }
            return null;
        }
    }
}
