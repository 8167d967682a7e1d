/*
 * Creates projections by telling the Unity projection manager object to add one for a
 * caller-chosen id, then returns a Java Projection bound to that id; removeAll clears them on the
 * Unity side.
 */
package com.pelrenex.unitygltf;

import com.unity3d.player.UnityPlayer;

public class ProjectionManager extends Manager {

    ProjectionManager(){

    }

    /**
     * 创建一个投影对象
     */
    public Projection addProjection(String id){
        UnityPlayer.UnitySendMessage(UnityGltfConfig.PROJECTION_MANAGER, "AddProjectionAndroid", id);
        return new Projection(id);
    }

    /**
     * 移除所有的投影对象
     */
    public void removeAll() {
        UnityPlayer.UnitySendMessage(UnityGltfConfig.PROJECTION_MANAGER, "RemoveAllAndroid", "");
    }

    @Override
    void onDestroy() {

    }
}
