/*
 * Gives Java code one entry point to the Unity-side managers. It builds one instance of each
 * manager and the camera at construction, and its getters hand out those same instances. Debug
 * display toggles go to the Unity Project object as true or false strings. onDestroy tears every
 * component down and clears its field, so afterwards the getters return null and onDestroy must
 * run only once.
 */
package com.pelrenex.unitygltf;

import com.unity3d.player.UnityPlayer;

/**
 * 将 Unity 端的各个管理器统一提供给 java 端，并负责它们的销毁
 */
 public final  class UnityGltfBridge extends Manager{
    private GridManager gridManager = new GridManager();
    private MarkerManager markerManager = new MarkerManager();
    private GltfManager gltfManager = new GltfManager();
    private PolygonManager polygonManager = new PolygonManager();
    private Camera camera = new Camera();
    private ProjectionManager projectionManager = new ProjectionManager();

     /**
      * Package-private; UnityGltfPlayer.init creates the bridge.
      */
     UnityGltfBridge(){

     }

    public void showDebugAnchorCube(boolean show){
        UnityPlayer.UnitySendMessage(UnityGltfConfig.PROJECT, "ShowAnchorCube", Boolean.toString(show));
    }

    public void showAxis(boolean show){
        UnityPlayer.UnitySendMessage(UnityGltfConfig.PROJECT, "ShowAxis", Boolean.toString(show));
    }

    public MarkerManager getMarkerManager() {
        return markerManager;
    }

    public  GltfManager getGltfManager() {
        return gltfManager;
    }

    public GridManager getGridManager() {
        return gridManager;
    }

    public Camera getCamera() {
        return camera;
    }

    public PolygonManager getPolygonManager() {
        return polygonManager;
    }

    public ProjectionManager getProjectionManager() {
        return projectionManager;
    }

    @Override
    void onDestroy() {
        gridManager.onDestroy();
        gridManager = null;
        markerManager.onDestroy();
        markerManager = null;
        gltfManager.onDestroy();
        gltfManager = null;
        polygonManager.onDestroy();
        polygonManager = null;
        projectionManager.onDestroy();
        projectionManager = null;

        camera.onDestroy();
        camera = null;
    }
}
