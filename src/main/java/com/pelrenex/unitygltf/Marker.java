/*
 * Represents one marker in the Unity object MarkerManager and sends per-marker commands keyed by
 * the marker's id. Markers made by MarkerManager keep a link back to it, so remove can drop them
 * from its map. Markers parsed by fromUnityString carry only the id, position, path and
 * visibility, and are used to refresh a stored marker through applyFromU3DData. Once a marker is
 * removed, the setters for position, path, size and visibility do nothing. The Java fields hold
 * only what was last set here or copied in.
 */
package com.pelrenex.unitygltf;

import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

/**
 * marker的实体类
 */
public final class Marker {

    private String id;

    /** 来自u3d的数据，例如为文件路径 */
    private String filePath;

    /**
     * Null until setPosition or applyFromU3DData supplies one.
     */
    private Vector3f position;

    /**
     * Width and height stay 0 until setSize; they are never filled from Unity data.
     */
    private int width;

    private int height;

    private boolean show = true;

    private boolean isRemoved = false;

    private MarkerManager markerManager;

    public Marker(String id) {
        this.id = id;
    }

    Marker(String id, String filePath) {
        this.id = id;
        this.filePath = filePath;
    }

    public Vector3f getPosition() {
        return position;
    }

    /**
     * 设置marker的位置
     * @param position 位置
     */
    public void setPosition(Vector3f position) {
        if (isRemoved) {
            return;
        }
        // Stored and sent together; click data copied in through applyFromU3DData can later
        // overwrite it.
        this.position = position;
        UnityPlayer.UnitySendMessage("MarkerManager", "SetPositionAndroid", id + "^" + position.toParameter());
    }

    /**
     * 移除marker
     */
    public void remove() {
        if (markerManager != null) {
            // Leaving the map lets MarkerManager create a new marker under the same id. Nulling
            // the link makes a second remove skip the map, though the remove message is sent each
            // time.
            markerManager.markerHashMap.remove(id);
            markerManager = null;
        }
        isRemoved = true;
        UnityPlayer.UnitySendMessage("MarkerManager", "RemoveMakerAndroid", id);
    }

    /**
     * 设置marker显示路径
     * @param path 文件路径
     */
    public void setPath(String path) {
        if (isRemoved) {
            return;
        }
        filePath = path;
        UnityPlayer.UnitySendMessage("MarkerManager", "SetPathAndroid", id + "^" + filePath);
    }

    /**
     * 设置marker的长宽
     * @param width 宽度
     * @param height 高度
     */
    public void setSize(int width, int height) {
        if (isRemoved) {
            return;
        }
        this.width = width;
        this.height = height;
        // Width and height share one field split by #, so setSize(64, 32) on id "m1" sends
        // "m1^64#32".
        UnityPlayer.UnitySendMessage("MarkerManager", "SetSizeAndroid", id + "^" + width + "#" + height);
    }

    /**
     * 显示marker
     * @param show true显示,false隐藏，默认显示
     */
    public void show(boolean show) {
        if (isRemoved) {
            return;
        }
        this.show = show;
        UnityPlayer.UnitySendMessage("MarkerManager", "ShowMarkerAndroid", id + "^" + Boolean.toString(show));
    }

    /**
     * 设置marker球颜色
     * @param uColor1 颜色1
     * @param uColor2 颜色2
     * @param floor 该floor取值范围为颜色1渐变到颜色2
     */
    public void setColor(U3DColor uColor1, U3DColor uColor2, float floor) {
        UnityPlayer.UnitySendMessage("MarkerManager", "SetMarkerColorAndroid", id + "^"
                + uColor1.toParameter() + "^" + uColor2.toParameter() + "^" + floor);
    }

    /**
     * 设置marker有效点击范围
     * @param scale marker可点击范围的缩放倍数
     */
    public void setValidClickRangeScale(float scale) {
        UnityPlayer.UnitySendMessage("MarkerManager", "SetMarkerValidClickRadiusScaleAndroid", id + "^" + scale);
    }

    public String getId() {
        return id;
    }

    public boolean isRemoved() {
        return isRemoved;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isShow() {
        return show;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public String toString() {
        return "Marker{" +
                "id='" + id + '\'' +
                ", filePath='" + filePath + '\'' +
                ", position=" + position +
                ", width=" + width +
                ", height=" + height +
                ", show=" + show +
                ", isRemoved=" + isRemoved +
                '}';
    }

    /**
     * 移除信息窗口
     */
    public void removeInfoWindow() {
        UnityPlayer.UnitySendMessage("MarkerManager", "RemoveInfoWindowAndroid", id);
    }

    /**
     * 展示信息窗口
     * @param title 标题
     * @param content 内容
     * @param azure 窗口风格
     */
    public void showInfoWindow(String title, String content, boolean azure) {
        UnityPlayer.UnitySendMessage("MarkerManager", "ShowInfoWindowAndroid", id + "^" + title + "^" + content
                + "^" + azure);
    }

    /**
     * The caller's own attachment; it is never sent to Unity, and applyFromU3DData leaves it
     * alone.
     */
    private Object object;

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * 设置marker信息窗的高度
     * @param offset 高度偏移
     */
    public void setInfoWindowTopOffset(float offset) {
        UnityPlayer.UnitySendMessage("MarkerManager", "SetMarkerInfoWindowOffsetAndroid", id + "^" + offset);
    }

    /**
     * 设置信息窗的缩放基准距离
     * @param distance 基准距离
     */
    public void setInfoWindowScaleBaseDistance(float distance) {
        UnityPlayer.UnitySendMessage("MarkerManager", "SetMarkerInfoWindowBaseDistanceAndroid",
                id + "^" + distance);
    }

    void setMarkerManager(MarkerManager markerManager) {
        this.markerManager = markerManager;
    }

    void applyFromU3DData(Marker marker) {
        // Data for another id is ignored. Only position, path and visibility are copied, so size,
        // the attachment and the removal state stay as set here.
        if (!TextUtils.equals(id, marker.getId())) {
            return;
        }
        this.position = marker.position;
        this.filePath = marker.filePath;
        this.show = marker.show;
    }

    private Marker() {}

    static Marker fromUnityString(String data) {
        // Only fromUnityString uses this constructor, so such markers have no manager link.
        Marker marker = new Marker();
        String[] split = UnityGltf.split(data, "^");
        marker.id = split[0];
        marker.position = Vector3f.fromUnityString(split[1]);
        marker.filePath = split[2];
        // parseBoolean yields true only for "true" in any letter case; any other text reads as
        // hidden.
        marker.show = Boolean.parseBoolean(split[3]);
        return marker;
    }
}
