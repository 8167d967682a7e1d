/*
 * Names of the Unity scene objects that UnitySendMessage targets, such as PROJECT for debug
 * toggles and PROJECTION_MANAGER for projections, plus a BUILD_TYPE constant.
 */
package com.pelrenex.unitygltf;

class UnityGltfConfig {

    static final String PROJECT = "Project";
    static final String GRID_MANAGER = "GridManager";
    static final String MARKER_MANAGER = "MarkerManager";
    static final String GLTF_MANAGER = "GltfManager";
    static final String BUILD_TYPE = "1";
    static final String CAMERA_CONTROLLER = "CameraController";
    static final String PROJECTION_MANAGER = "ProjectionManager";
    static final String POLYGON_MANAGER = "PolygonManager";
}
