/*
 * Mirrors one Unity-side projection, keyed by its id. Each setter stores the value locally and
 * then sends a UnitySendMessage to the projection manager object, with the id and arguments joined
 * by PARAM_SEPARATOR. Getters only return the last value set from Java and read nothing back from
 * Unity, so fields never set stay null or 0.
 */
package com.pelrenex.unitygltf;

import com.unity3d.player.UnityPlayer;

public class Projection {
    private String filePath;
    private Vector3f position;
    private int width;
    private int height;
    private boolean show = true;

    private String id;

    /**
     * Package-private; ProjectionManager.addProjection asks Unity to create the object before
     * calling this.
     */
    Projection(String id){
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
        UnityPlayer.UnitySendMessage(UnityGltfConfig.PROJECTION_MANAGER, "SetProjectionTextureAndroid", id+UnityGltf.PARAM_SEPARATOR+filePath);
    }

    public Vector3f getPosition() {
        return position;
    }

    /**
     * 设置位置
     */
    public void setPosition(Vector3f position) {
        this.position = position;
        // position must be non-null; for id p1 and (1, 2, 3) the message is p1^1.0#2.0#3.0.
        UnityPlayer.UnitySendMessage(UnityGltfConfig.PROJECTION_MANAGER, "SetProjectionPositionAndroid", id+UnityGltf.PARAM_SEPARATOR+position.toParameter());
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
        updateSize();
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
        updateSize();
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
        UnityPlayer.UnitySendMessage(UnityGltfConfig.PROJECTION_MANAGER, "SetShowAndroid", id+UnityGltf.PARAM_SEPARATOR+show);
    }

    public void remove(){
        // Only tells Unity to drop the object; this Java instance keeps its values, and its
        // setters still send messages for the id.
        UnityPlayer.UnitySendMessage(UnityGltfConfig.PROJECTION_MANAGER, "RemoveAndroid", id);
    }

    private void updateSize(){
        UnityPlayer.UnitySendMessage(UnityGltfConfig.PROJECTION_MANAGER, "SetProjectionSize", id+UnityGltf.PARAM_SEPARATOR+width+UnityGltf.PARAM_SEPARATOR+height);
    }
}
