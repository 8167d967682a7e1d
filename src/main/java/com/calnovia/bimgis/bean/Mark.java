/*
 * Holds one placed marker: where it sits (lng, lat, floor, iwcode, geoNum, address, scene), which
 * gltf model it shows and how that model is scaled, rotated and raised, its POI type and parent
 * type, four date strings, images, remark and color. The Parcel constructor and writeToParcel move
 * every field in the same order, so a whole Mark can travel in an Intent or Bundle. getPreciseDesc
 * and getFixMarkDesc build display text from floor plus the last eight characters of geoNum.
 * convert copies the scene and address part into a new Building, and setFloor is the only setter
 * that notifies data binding.
 */
package com.calnovia.bimgis.bean;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalvibex.util.core.Checker;
import com.calnovia.bimgis.BR;

import java.util.List;

public class Mark extends BaseObservable implements Parcelable {

    private String modelId;
    private int gltfType;
    private String gltfName;
    private String sceneName;
    /**
     * Read by getPreciseDesc and getFixMarkDesc, and copied to the Building's floors in convert;
     * setFloor is the only setter that notifies bound views.
     */
    private int floor;
    private double lng;
    private double lat;
    private String iwcode;
    private String address;
    /**
     * Only its last eight characters appear in the description getters; a shorter value is shown
     * whole, and null or empty shows nothing.
     */
    private String geoNum;
    /**
     * Left null by the no-argument constructor until setImages is called; getImageCount reports
     * its size as text.
     */
    private List<String> images;
    private String sceneId;
    private int sceneType;
    private int gltfId;
    private String gltfUrl;
    private double modelHeight;
    private double modelScale;
    private double modelRotateX;
    private double modelRotateY;
    private double modelRotateZ;
    private String productDate;
    private String expirationDate;
    private String putDate;
    private String checkDate;
    private int poiTypeId;
    private String poiTypeName;
    private int poiParentTypeId;
    /**
     * Preferred label prefix in getFixMarkDesc, falling back to gltfName when empty; PrintInfo
     * copies it as its mark type.
     */
    private String poiParentTypeName;
    private String remark;
    private String color;

    public Mark() {
    }

    /**
     * Reads fields in exactly the order and types that writeToParcel writes them; a field added to
     * one side must be added at the same position on the other, or every later value is read from
     * the wrong place.
     */
    protected Mark(Parcel in) {
        modelId = in.readString();
        gltfType = in.readInt();
        gltfName = in.readString();
        sceneName = in.readString();
        floor = in.readInt();
        lng = in.readDouble();
        lat = in.readDouble();
        iwcode = in.readString();
        address = in.readString();
        geoNum = in.readString();
        // createStringArrayList is the read counterpart of writeStringList in writeToParcel.
        images = in.createStringArrayList();
        sceneId = in.readString();
        sceneType = in.readInt();
        gltfId = in.readInt();
        gltfUrl = in.readString();
        modelHeight = in.readDouble();
        modelScale = in.readDouble();
        modelRotateX = in.readDouble();
        modelRotateY = in.readDouble();
        modelRotateZ = in.readDouble();
        productDate = in.readString();
        expirationDate = in.readString();
        putDate = in.readString();
        checkDate = in.readString();
        poiTypeId = in.readInt();
        poiTypeName = in.readString();
        poiParentTypeId = in.readInt();
        poiParentTypeName = in.readString();
        remark = in.readString();
        color = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR; the framework calls createFromParcel to rebuild a
     * Mark and newArray to allocate typed arrays.
     */
    public static final Creator<Mark> CREATOR = new Creator<Mark>() {
        @Override
        public Mark createFromParcel(Parcel in) {
            return new Mark(in);
        }

        @Override
        public Mark[] newArray(int size) {
            return new Mark[size];
        }
    };

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getProductDate() {
        return productDate;
    }

    public void setProductDate(String productDate) {
        this.productDate = productDate;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getPutDate() {
        return putDate;
    }

    public void setPutDate(String putDate) {
        this.putDate = putDate;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public int getPoiTypeId() {
        return poiTypeId;
    }

    public void setPoiTypeId(int poiTypeId) {
        this.poiTypeId = poiTypeId;
    }

    public String getPoiTypeName() {
        return poiTypeName;
    }

    public void setPoiTypeName(String poiTypeName) {
        this.poiTypeName = poiTypeName;
    }

    public int getPoiParentTypeId() {
        return poiParentTypeId;
    }

    public void setPoiParentTypeId(int poiParentTypeId) {
        this.poiParentTypeId = poiParentTypeId;
    }

    public String getPoiParentTypeName() {
        return poiParentTypeName;
    }

    public void setPoiParentTypeName(String poiParentTypeName) {
        this.poiParentTypeName = poiParentTypeName;
    }

    public String getGltfUrl() {
        return gltfUrl;
    }

    public void setGltfUrl(String gltfUrl) {
        this.gltfUrl = gltfUrl;
    }

    public double getModelHeight() {
        return modelHeight;
    }

    public void setModelHeight(double modelHeight) {
        this.modelHeight = modelHeight;
    }

    public double getModelScale() {
        return modelScale;
    }

    public void setModelScale(double modelScale) {
        this.modelScale = modelScale;
    }

    public double getModelRotateX() {
        return modelRotateX;
    }

    public void setModelRotateX(double modelRotateX) {
        this.modelRotateX = modelRotateX;
    }

    public double getModelRotateY() {
        return modelRotateY;
    }

    public void setModelRotateY(double modelRotateY) {
        this.modelRotateY = modelRotateY;
    }

    public double getModelRotateZ() {
        return modelRotateZ;
    }

    public void setModelRotateZ(double modelRotateZ) {
        this.modelRotateZ = modelRotateZ;
    }

    public int getGltfId() {
        return gltfId;
    }

    public void setGltfId(int gltfId) {
        this.gltfId = gltfId;
    }

    public int getSceneType() {
        return sceneType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    /**
     * Returns the count as a String so it can go straight into text: "0" whenever Checker.isEmpty
     * reports the list empty, otherwise its size, e.g. a list of three image paths gives "3".
     */
    public String getImageCount() {
        int count = 0;
        if (!Checker.isEmpty(images)) {
            count = images.size();
        }
        return String.valueOf(count);
    }

    /**
     * Joins floor, the "层" suffix and getFixGeoNum with no space: floor 3 with geoNum "AB12345678"
     * gives "3层12345678". PrintInfo stores this result as its precise address.
     */
    @Bindable
    public String getPreciseDesc() {

        return floor + "层" + getFixGeoNum();
    }

    /**
     * Keeps at most the last eight characters: a ten-character "AB12345678" becomes "12345678" via
     * substring(10 - 8), a five-character value is returned unchanged, and null or empty yields
     * "".
     */
    public String getFixGeoNum() {
        String tempGeoNum;
        // TextUtils.isEmpty is true for both null and "", so neither reaches the length check or
        // substring.
        if (TextUtils.isEmpty(this.geoNum)) {
            tempGeoNum = "";
        } else {
            // The >= 8 test keeps the substring start at zero or above; a value of exactly eight
            // characters comes back whole.
            if (this.geoNum.length() >= 8) {
                tempGeoNum = geoNum.substring(geoNum.length() - 8);
            } else {
                tempGeoNum = this.geoNum;
            }
        }
        return tempGeoNum;
    }

    /**
     * Label is poiParentTypeName when it is non-empty, else gltfName; with parent type "Hydrant",
     * floor 2 and geoNum "AB12345678" the result is "Hydrant2层 12345678". Unlike getPreciseDesc, a
     * space separates the floor part from the code.
     */
    public String getFixMarkDesc() {
        String gltf;
        if (!TextUtils.isEmpty(poiParentTypeName)) {
            gltf = poiParentTypeName;
        } else {
            gltf = gltfName;
        }
        return gltf + floor + "层 " + getFixGeoNum();
    }


    public String getGeoNum() {
        return geoNum;
    }

    public void setGeoNum(String geoNum) {
        this.geoNum = geoNum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public int getGltfType() {
        return gltfType;
    }

    public void setGltfType(int gltfType) {
        this.gltfType = gltfType;
    }

    public String getGltfName() {
        return gltfName;
    }

    public void setGltfName(String gltfName) {
        this.gltfName = gltfName;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    @Bindable
    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
        // Fires BR.floor after the field is stored so views bound to getFloor redraw; the other
        // setters change state without notifying.
        notifyPropertyChanged(BR.floor);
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

    public String getIwcode() {
        return iwcode;
    }

    public void setIwcode(String iwcode) {
        this.iwcode = iwcode;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order defines the parcel layout and must match the Parcel constructor field for
        // field, including the type of each call (String, int, double, string list).
        dest.writeString(modelId);
        dest.writeInt(gltfType);
        dest.writeString(gltfName);
        dest.writeString(sceneName);
        dest.writeInt(floor);
        dest.writeDouble(lng);
        dest.writeDouble(lat);
        dest.writeString(iwcode);
        dest.writeString(address);
        dest.writeString(geoNum);
        dest.writeStringList(images);
        dest.writeString(sceneId);
        dest.writeInt(sceneType);
        dest.writeInt(gltfId);
        dest.writeString(gltfUrl);
        dest.writeDouble(modelHeight);
        dest.writeDouble(modelScale);
        dest.writeDouble(modelRotateX);
        dest.writeDouble(modelRotateY);
        dest.writeDouble(modelRotateZ);
        dest.writeString(productDate);
        dest.writeString(expirationDate);
        dest.writeString(putDate);
        dest.writeString(checkDate);
        dest.writeInt(poiTypeId);
        dest.writeString(poiTypeName);
        dest.writeInt(poiParentTypeId);
        dest.writeString(poiParentTypeName);
        dest.writeString(remark);
        dest.writeString(color);
    }

    @Override
    public String toString() {
        // Prints every field for logging, with string fields wrapped in single quotes.
        return "Mark{" +
                "modelId='" + modelId + '\'' +
                ", gltfType=" + gltfType +
                ", gltfName='" + gltfName + '\'' +
                ", sceneName='" + sceneName + '\'' +
                ", floor=" + floor +
                ", lng=" + lng +
                ", lat=" + lat +
                ", iwcode='" + iwcode + '\'' +
                ", address='" + address + '\'' +
                ", geoNum='" + geoNum + '\'' +
                ", images=" + images +
                ", sceneId='" + sceneId + '\'' +
                ", sceneType=" + sceneType +
                ", gltfId=" + gltfId +
                ", gltfUrl='" + gltfUrl + '\'' +
                ", modelHeight=" + modelHeight +
                ", modelScale=" + modelScale +
                ", modelRotateX=" + modelRotateX +
                ", modelRotateY=" + modelRotateY +
                ", modelRotateZ=" + modelRotateZ +
                ", productDate='" + productDate + '\'' +
                ", expirationDate='" + expirationDate + '\'' +
                ", putDate='" + putDate + '\'' +
                ", checkDate='" + checkDate + '\'' +
                ", poiTypeId=" + poiTypeId +
                ", poiTypeName='" + poiTypeName + '\'' +
                ", poiParentTypeId=" + poiParentTypeId +
                ", poiParentTypeName='" + poiParentTypeName + '\'' +
                ", remark='" + remark + '\'' +
                ", color='" + color + '\'' +
                '}';
    }

    /**
     * 用Mark的部分信息新建一个Building
     */
    public static Building convert(Mark mark) {
        // Reads mark's fields directly, so mark must not be null. Only address, floor (as floors),
        // iwcode and the three scene fields carry over; model, POI, image and date fields are
        // dropped.
        Building building = new Building();

        building.setAddress(mark.address);
        building.setFloors(mark.floor);
        building.setIwcode(mark.iwcode);
        building.setSceneId(mark.sceneId);
        building.setSceneName(mark.sceneName);
        building.setSceneType(mark.sceneType);
        return building;
    }
}
