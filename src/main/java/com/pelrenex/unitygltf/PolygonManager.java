/*
 * Sends polygon creation and bulk removal to the Unity object PolygonManager and returns a Java
 * Polygon for further commands, keeping no record of what it created.
 */
package com.pelrenex.unitygltf;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.List;

/**
 * 多面体管理类
 */
public class PolygonManager extends Manager {

    /**
     * 添加多面体
     * @param id 该多面体唯一标识ID
     * @param polygon 多面体的底面多边形各个点
     * @param height 多面体总高度
     * @param totalFloor 多面体总楼层
     */
    public Polygon addPolygon(String id, List<Vector3f> polygon, float height, int totalFloor) {
        // The header is followed by one ^-joined field per base point. For example, id "b1",
        // height 30.0f, 3 floors and two points give "b1^30.0^3^" then the two points' parameters;
        // an empty list sends the header alone.
        StringBuilder data = new StringBuilder(id + "^" + height + "^" + totalFloor);
        for (int index = 0; index < polygon.size(); index++) {
            data.append("^");
            data.append(polygon.get(index).toParameter());
        }

        Log.e("PolygonManager", data.toString());
        UnityPlayer.UnitySendMessage("PolygonManager", "AddPolygonAndroid", data.toString());
        return Polygon.create(id, totalFloor, height);
    }

    /**
     * 移除所有多面体
     */
    public void removeAll() {
        UnityPlayer.UnitySendMessage("PolygonManager", "RemoveAllAndroid", "");
    }

    @Override
    void onDestroy() {
    }
}
