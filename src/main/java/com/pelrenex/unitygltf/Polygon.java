/*
 * Represents one multi-floor solid in the Unity object PolygonManager, keyed by its id, and sends
 * color, visibility, translation and removal commands for it. Objects are made by create, which
 * PolygonManager.addPolygon calls, or by unparceling. Whole-solid color, frame color, visibility
 * and translation are cached as last sent, while per-floor settings go only to Unity. After
 * remove, the caching setters do nothing, and the Parcelable form carries that removal flag so a
 * copy behaves the same.
 */
package com.pelrenex.unitygltf;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * 多面体
 */
public class Polygon implements Parcelable {

    private String id;

    /** 颜色 */
    private U3DColor color = U3DColor.yellow();

    /** 边框颜色 */
    private U3DColor frameColor = U3DColor.red();

    /** 楼层总数 */
    private int totalFloor;

    /** 高度 */
    private float height;

    /** 隐藏还是显示 */
    private boolean show = true;

    /** 是否被移除 */
    private boolean isRemoved = false;

    /**
     * Null until setTranslate is called; it is written to the parcel even when null.
     */
    private Vector3f translate;

    private Polygon() {}

    /**
     * 设置多面体整体的颜色
     * @param uColor 颜色
     */
    public void setColor(U3DColor uColor) {
        if (isRemoved) {
            return;
        }
        this.color = uColor;
        UnityPlayer.UnitySendMessage("PolygonManager", "SetPolygonColorAndroid", id + "^" + color.toParameter());
    }

    /**
     * 设置多面体每层的边框颜色
     * @param uColor 颜色
     */
    public void setFrameColor(U3DColor uColor) {
        if (isRemoved) {
            return;
        }
        this.frameColor = uColor;
        UnityPlayer.UnitySendMessage("PolygonManager", "SetPolygonFrameColorAndroid", id + "^" + frameColor.toParameter());
    }

    /**
     * 设置多面体每个楼层边框的颜色
     * @param uColor 颜色
     * @param floor 第几层
     */
    public void setFloorFrameColor(U3DColor uColor, int floor) {
        // Per-floor settings are neither stored nor checked against removal. With id "b1", floor 2
        // gives "b1^2^" followed by the color's parameter string.
        String data = id + "^" + floor + "^" + uColor.toParameter();
        UnityPlayer.UnitySendMessage("PolygonManager", "SetPolygonFloorFrameColorAndroid", data);
        Log.d("Polygon", data);
    }

    /**
     * 设置多面体某一层的颜色
     * @param uColor 颜色
     * @param floor 第几层
     */
    public void setFloorColor(U3DColor uColor, int floor) {
        String data = id + "^" + floor + "^" + uColor.toParameter();
        UnityPlayer.UnitySendMessage("PolygonManager", "SetPolygonFloorColorAndroid", data);
        Log.d("Polygon", data);
    }

    /**
     * 设置该多面体的隐藏还是显示
     * @param show true显示，false隐藏
     */
    public void show(boolean show) {
        if (isRemoved) {
            return;
        }
        this.show = show;
        UnityPlayer.UnitySendMessage("PolygonManager", "ShowPolygonAndroid", id + "^" + Boolean.toString(show));
    }

    /**
     * 移除该多面体
     */
    public void remove() {
        // PolygonManager keeps no list, so nothing there is told; only this object's flag changes
        // before the message is sent.
        isRemoved = true;
        Log.i("Polygon", "remove");
        UnityPlayer.UnitySendMessage("PolygonManager", "RemovePolygonAndroid", id);
    }

    public U3DColor getColor() {
        return color;
    }

    public int getTotalFloor() {
        return totalFloor;
    }

    public float getHeight() {
        return height;
    }

    public U3DColor getFrameColor() {
        return frameColor;
    }

    public boolean isShow() {
        return show;
    }

    public String getId() {
        return id;
    }

    public Vector3f getTranslate() {
        return translate;
    }

    public void setTranslate(Vector3f vector3f) {
        if (isRemoved) {
            return;
        }
        this.translate = vector3f;
        UnityPlayer.UnitySendMessage("PolygonManager", "SetPolygonTranslateAndroid", id + "^" + vector3f.toParameter());
    }

    /**
     * 设置多面体某一层的显隐
     * @param floor 楼层
     * @param show true显示,false隐藏
     */
    public void setFloorShow(int floor, boolean show) {
        UnityPlayer.UnitySendMessage("PolygonManager", "ShowFloorPolygonAndroid",
                id + "^" + floor + "^" + show);
    }

    public static final U3DColor DEFAULT_COLOR = U3DColor.yellow();
    public static final U3DColor DEFAULT_FRAME_COLOR = U3DColor.red();

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Read back in this same order by the Parcel constructor.
        dest.writeString(this.id);
        dest.writeParcelable(this.color, flags);
        dest.writeParcelable(this.frameColor, flags);
        // Booleans travel as one byte each, 1 for true and 0 for false.
        dest.writeByte(this.show ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRemoved ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.translate, flags);
        dest.writeInt(this.totalFloor);
        dest.writeFloat(this.height);
    }

    /**
     * Field initializers run first, then every field is overwritten from the parcel in write
     * order. A mismatch in order or types would misread every later field.
     */
    protected Polygon(Parcel in) {
        this.id = in.readString();
        // Passing U3DColor's class loader lets the parcel rebuild that type.
        this.color = in.readParcelable(U3DColor.class.getClassLoader());
        this.frameColor = in.readParcelable(U3DColor.class.getClassLoader());
        this.show = in.readByte() != 0;
        this.isRemoved = in.readByte() != 0;
        this.translate = in.readParcelable(Vector3f.class.getClassLoader());
        this.totalFloor = in.readInt();
        this.height = in.readFloat();
    }

    /**
     * Parcelable requires this public static CREATOR field to rebuild objects from a parcel.
     */
    public static final Creator<Polygon> CREATOR = new Creator<Polygon>() {
        @Override
        public Polygon createFromParcel(Parcel source) {
            return new Polygon(source);
        }

        @Override
        public Polygon[] newArray(int size) {
            return new Polygon[size];
        }
    };

    static Polygon create(String id, int totalFloor, float height) {
        // The colors keep their yellow and red defaults, show starts true and translate stays
        // null.
        Polygon polygon = new Polygon();
        polygon.id = id;
        polygon.totalFloor = totalFloor;
        polygon.height = height;
        return polygon;
    }
}
