/*
 * Holds one grid cell as reported by Unity and forwards per-cell commands to the Unity object
 * named GridManager. Instances come from fromUnityString, which reads a caret-joined record. The
 * cell's id is the key that every command sends, so each message begins with it. The position
 * fields are cached copies, and their setters change only this Java object, not the Unity scene.
 * The isRemoved flag, set by remove, makes show do nothing afterwards.
 */
package com.pelrenex.unitygltf;

import com.unity3d.player.UnityPlayer;

/**
 * 网格信息
 */
public final class Grid {

    /**
     * 每个网格的ID不同
     */
    private String id;

    /**
     * 网格体坐标体系的坐标原点，该坐标是网格体的绝对坐标
     */
    private Vector3f coodOrgPos;

    /**
     * 单个网格格子的实际长宽高
     */
    private Vector3f unitLength;

    /**
     * 该网格所处的第index列, 第index行, 第index高
     */
    private Vector3 index;

    /**
     * 该网格的中心点坐标和网格体原点的距离向量
     */
    private Vector3f orgPosOffset;

    /**
     * 中心点坐标
     */
    private Vector3f realPos;

    /** 是否被移除 */
    private boolean isRemoved;

    /**
     * 移除单个网格
     */
    public void remove() {
        // The flag is set before the message is sent, and remove itself does not check it, so a
        // second call sends the remove message again.
        isRemoved = true;
        UnityPlayer.UnitySendMessage("GridManager", "RemoveSingleGridAndroid", id);
    }

    /**
     * 显隐单个网格
     * @param show true显示,false隐藏
     */
    public void show(boolean show) {
        // Only show checks the flag; the info-window methods still send after removal.
        if (isRemoved) {
            return;
        }
        // Boolean.toString gives "true" or "false", so show(false) on a cell with id "c7" sends
        // "c7^false".
        UnityPlayer.UnitySendMessage("GridManager", "ShowSingleGridAndroid", id + "^" + Boolean.toString(show));
    }

    /**
     * 显示单个网格的信息窗
     * @param title 标题
     * @param content 内容
     * @param hasPic true含图,false不含图
     */
    public void showInfoWindow(String title, String content, boolean hasPic) {
        // Fields are joined with ^, so a title or content that contains ^ adds extra fields to the
        // message.
        UnityPlayer.UnitySendMessage("GridManager", "ShowInfoWindowAndroid", id + "^" +
                title + "^" + content + "^" + hasPic);
    }

    /**
     * 移除单个网格的信息窗
     */
    public void removeInfoWindow() {
        UnityPlayer.UnitySendMessage("GridManager", "RemoveInfoWindowAndroid", id);
    }

    /**
     * 设置单个网格的信息窗的高度
     * @param offset 高度偏移
     */
    public void setInfoWindowOffset(float offset) {
        UnityPlayer.UnitySendMessage("GridManager", "SetSingleGridInfoWindowOffsetAndroid", id + "^" + offset);
    }

    /**
     * 设置信息窗的缩放基准距离
     * @param distance 基准距离
     */
    public void setInfoWindowScaleBaseDistance(float distance) {
        UnityPlayer.UnitySendMessage("GridManager", "SetSingleGridInfoWindowBaseDistanceAndroid",
                id + "^" + distance);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Vector3f getCoodOrgPos() {
        return coodOrgPos;
    }

    public void setCoodOrgPos(Vector3f coodOrgPos) {
        this.coodOrgPos = coodOrgPos;
    }

    public Vector3f getUnitLength() {
        return unitLength;
    }

    public void setUnitLength(Vector3f unitLength) {
        this.unitLength = unitLength;
    }

    public Vector3 getIndex() {
        return index;
    }

    public void setIndex(Vector3 index) {
        this.index = index;
    }

    public Vector3f getOrgPosOffset() {
        return orgPosOffset;
    }

    public void setOrgPosOffset(Vector3f orgPosOffset) {
        this.orgPosOffset = orgPosOffset;
    }

    public Vector3f getRealPos() {
        return realPos;
    }

    public void setRealPos(Vector3f realPos) {
        this.realPos = realPos;
    }

    @Override
    public String toString() {
        return "Grid{" +
                "id='" + id + '\'' +
                ", coodOrgPos=" + coodOrgPos +
                ", unitLength=" + unitLength +
                ", index=" + index +
                ", orgPosOffset=" + orgPosOffset +
                ", realPos=" + realPos +
                '}';
    }

    public boolean isRemoved() {
        return isRemoved;
    }

    /**
     * Fields are read by position from the pieces split on ^: id, origin, unit length, index,
     * offset, then center. Fewer than six pieces throws ArrayIndexOutOfBoundsException. The index
     * is parsed as a Vector3 and the others as Vector3f.
     */
    static Grid fromUnityString(String data) {
        String[] split = UnityGltf.split(data, "^");
        Grid grid = new Grid();
        grid.id = split[0];
        grid.coodOrgPos = Vector3f.fromUnityString(split[1]);
        grid.unitLength = Vector3f.fromUnityString(split[2]);
        grid.index = Vector3.fromUnityString(split[3]);
        grid.orgPosOffset = Vector3f.fromUnityString(split[4]);
        grid.realPos = Vector3f.fromUnityString(split[5]);
        return grid;
    }

}
