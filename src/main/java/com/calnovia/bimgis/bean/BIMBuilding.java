/*
 * Extends Building with a list of thumbnail strings, a list of placed 3D models and a bounding
 * box, all carried across Parcels. Each Model records a position, a height, rotations about three
 * axes, a scale, a glTF asset reference, its own bound, and floor and ground heights. Parcelling
 * is layered: the superclass writes and reads the Building part first, then this class appends its
 * own fields, and Model and Bound nest inside that stream. Any change to a field list must be made
 * in writeToParcel and in the matching Parcel constructor, at the same position.
 */
package com.calnovia.bimgis.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BIMBuilding extends Building {
    private List<String> thumbnails;
    private List<Model> models;
    private GridBuilding.Bound bounds;

    public BIMBuilding() {
    }


    /**
     * super(in) must run first because Building's fields lead the stream; models, bounds and
     * thumbnails are then read in the order writeToParcel wrote them.
     */
    protected BIMBuilding(Parcel in) {
        super(in);
        models = in.createTypedArrayList(Model.CREATOR);
        // Bound is written with writeParcelable, which records its class name, so the reader needs
        // a class loader that can resolve GridBuilding.Bound.
        bounds = in.readParcelable(GridBuilding.Bound.class.getClassLoader());
        thumbnails = in.createStringArrayList();
    }

    /**
     * A separate creator lets unparcelling yield a BIMBuilding; Building.CREATOR would rebuild
     * only the base fields as a plain Building.
     */
    public static final Creator<BIMBuilding> CREATOR = new Creator<BIMBuilding>() {
        @Override
        public BIMBuilding createFromParcel(Parcel in) {
            return new BIMBuilding(in);
        }

        @Override
        public BIMBuilding[] newArray(int size) {
            return new BIMBuilding[size];
        }
    };

    public List<String> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(List<String> thumbnails) {
        this.thumbnails = thumbnails;
    }

    public List<Model> getModels() {
        return models;
    }

    public void setModels(List<Model> models) {
        this.models = models;
    }

    public GridBuilding.Bound getBounds() {
        return bounds;
    }

    public void setBounds(GridBuilding.Bound bounds) {
        this.bounds = bounds;
    }


    /**
     * The order here is the wire format: base fields, models as a typed list, bounds, then
     * thumbnails. A null models or thumbnails list is written as a null marker and read back as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(models);
        dest.writeParcelable(bounds, flags);
        dest.writeStringList(thumbnails);
    }

    /**
     * Returns 0 like the base class, since no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One model placed in the scene. Instances are parcelled by value inside the parent's typed
     * list, so every field below must also appear in writeToParcel and in Model(Parcel).
     */
    public static class Model implements Parcelable {
        private String modelId;
        /**
         * Coordinates are float rather than double as in AppLatLng, so only about seven
         * significant digits survive.
         */
        private float modelLng;
        private float modelLat;
        private float modelHeight;
        private float modelRotateX;
        private float modelRotateY;
        private float modelRotateZ;
        private float modelScale;
        private int gltfId;
        private String gltfName;
        private int type;
        private String gltfUrl;
        private String no;
        private GridBuilding.Bound bound;
        private float floorHeight;
        private float groundHeight;

        public Model() {
        }

        /**
         * Reads the sixteen fields in the exact order writeToParcel writes them; the strings and
         * the bound may come back null.
         */
        protected Model(Parcel in) {
            modelId = in.readString();
            modelLng = in.readFloat();
            modelLat = in.readFloat();
            modelHeight = in.readFloat();
            modelRotateX = in.readFloat();
            modelRotateY = in.readFloat();
            modelRotateZ = in.readFloat();
            modelScale = in.readFloat();
            gltfId = in.readInt();
            gltfName = in.readString();
            type = in.readInt();
            gltfUrl = in.readString();
            no = in.readString();
            // The nested bound is optional; writeParcelable stores null as a marker, and
            // readParcelable returns null for it.
            bound = in.readParcelable(GridBuilding.Bound.class.getClassLoader());
            floorHeight = in.readFloat();
            groundHeight = in.readFloat();
        }

        public static final Creator<Model> CREATOR = new Creator<Model>() {
            @Override
            public Model createFromParcel(Parcel in) {
                return new Model(in);
            }

            @Override
            public Model[] newArray(int size) {
                return new Model[size];
            }
        };

        public GridBuilding.Bound getBound() {
            return bound;
        }

        public void setBound(GridBuilding.Bound bound) {
            this.bound = bound;
        }

        public float getFloorHeight() {
            return floorHeight;
        }

        public void setFloorHeight(float floorHeight) {
            this.floorHeight = floorHeight;
        }

        public float getGroundHeight() {
            return groundHeight;
        }

        public void setGroundHeight(float groundHeight) {
            this.groundHeight = groundHeight;
        }

        public String getModelId() {
            return modelId;
        }

        public void setModelId(String modelId) {
            this.modelId = modelId;
        }

        public float getModelLng() {
            return modelLng;
        }

        public void setModelLng(float modelLng) {
            this.modelLng = modelLng;
        }

        public float getModelLat() {
            return modelLat;
        }

        public void setModelLat(float modelLat) {
            this.modelLat = modelLat;
        }

        public float getModelHeight() {
            return modelHeight;
        }

        public void setModelHeight(float modelHeight) {
            this.modelHeight = modelHeight;
        }

        public float getModelRotateX() {
            return modelRotateX;
        }

        public void setModelRotateX(float modelRotateX) {
            this.modelRotateX = modelRotateX;
        }

        public float getModelRotateY() {
            return modelRotateY;
        }

        public void setModelRotateY(float modelRotateY) {
            this.modelRotateY = modelRotateY;
        }

        public float getModelRotateZ() {
            return modelRotateZ;
        }

        public void setModelRotateZ(float modelRotateZ) {
            this.modelRotateZ = modelRotateZ;
        }

        public float getModelScale() {
            return modelScale;
        }

        public void setModelScale(float modelScale) {
            this.modelScale = modelScale;
        }

        public int getGltfId() {
            return gltfId;
        }

        public void setGltfId(int gltfId) {
            this.gltfId = gltfId;
        }

        public String getGltfName() {
            return gltfName;
        }

        public void setGltfName(String gltfName) {
            this.gltfName = gltfName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getGltfUrl() {
            return gltfUrl;
        }

        public void setGltfUrl(String gltfUrl) {
            this.gltfUrl = gltfUrl;
        }

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        /**
         * Appends fields in this order: id, lng, lat, height, X, Y and Z rotations, scale, glTF
         * id, name, type, URL, no, bound, floor height, ground height.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(modelId);
            dest.writeFloat(modelLng);
            dest.writeFloat(modelLat);
            dest.writeFloat(modelHeight);
            dest.writeFloat(modelRotateX);
            dest.writeFloat(modelRotateY);
            dest.writeFloat(modelRotateZ);
            dest.writeFloat(modelScale);
            dest.writeInt(gltfId);
            dest.writeString(gltfName);
            dest.writeInt(type);
            dest.writeString(gltfUrl);
            dest.writeString(no);
            dest.writeParcelable(bound, flags);
            dest.writeFloat(floorHeight);
            dest.writeFloat(groundHeight);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

}
