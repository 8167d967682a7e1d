/*
 * Keeps a Java-side copy of camera settings and mirrors each change to Unity by sending a string
 * message to the CameraController object. Setters store the new value and then send it. Getters
 * return only the stored value, which is never read back from Unity. Paired values go out as one
 * caret-joined string. In the other direction, the constructor registers with the CameraPlugin
 * singleton so that rotation updates reach the listener, and onDestroy clears that registration.
 */
package com.pelrenex.unitygltf;

import com.unity3d.player.UnityPlayer;

public class Camera extends Manager {
    /**
     * Every message in this class targets this Unity object name, so a mismatch on either side
     * silently breaks all camera calls.
     */
    private static final String KEY_CONTROLLER = "CameraController";
    private static final Vector3f DEFAULT_POS = new Vector3f(0, 100, -100);
    private static final Vector3f DEFAULT_ROTATE = new Vector3f(45, 0, 0);
    private Camera mCamera;

    Camera() {

        // The singleton holds only one callback, so constructing another Camera replaces this
        // registration. The lambda reads onCameraRotationListener on each update, so a listener
        // set later still receives rotations. Updates that arrive while no listener is set are
        // dropped.
        CameraPlugin.getInstance().setCallback(vector3f -> {
            if (onCameraRotationListener != null)
                onCameraRotationListener.onCameraRotationChanged(vector3f);
        });
    }

    private OnCameraRotationListener onCameraRotationListener;

    public void setOnCameraRotationListener(OnCameraRotationListener onCameraRotationListener) {
        this.onCameraRotationListener = onCameraRotationListener;
    }

    public void setCamera(Camera camera) {

        this.mCamera = camera;
    }

    public enum ProjectionType {
        Perspective,
        Orthogonal
    }

    private float zoomSpeed = 10;

    public float getZoomSpeed() {
        return this.zoomSpeed;
    }

    public void setZoomSpeed(float zoomSpeed) {
        this.zoomSpeed = zoomSpeed;
        UnityPlayer.UnitySendMessage(KEY_CONTROLLER, "SetZoomSpeedAndroid", Float.toString(zoomSpeed));
    }

    private float zoomMin = 1;

    public float getZoomMin() {
        return this.zoomMin;
    }

    public void setZoomMin(float zoomMin) {
        this.zoomMin = zoomMin;
        // Sends both bounds as min^max using the current zoomMax. For example, setZoomMin(5) with
        // zoomMax 1000 sends "5.0^1000.0". Changing both bounds sends two messages, and the first
        // one still carries the old other bound.
        UnityPlayer.UnitySendMessage(KEY_CONTROLLER, "SetZoomRangeAndroid", Float.toString(zoomMin) + "^" + Float.toString(zoomMax));
    }

    private float zoomMax = 1000;

    public float getZoomMax() {
        return this.zoomMax;
    }

    public void setZoomMax(float zoomMax) {
        this.zoomMax = zoomMax;
        UnityPlayer.UnitySendMessage(KEY_CONTROLLER, "SetZoomRangeAndroid", Float.toString(zoomMin) + "^" + Float.toString(zoomMax));
    }


    public void zoomIn() {
        UnityPlayer.UnitySendMessage(KEY_CONTROLLER, "ZoomInAndroid", "");
    }

    public void zoomOut() {
        UnityPlayer.UnitySendMessage(KEY_CONTROLLER, "ZoomOutAndroid", "");
    }

    private float rotateSpeed = 8;

    public float getRotateSpeed() {
        return this.rotateSpeed;
    }

    public void setRotateSpeed(float rotateSpeed) {
        this.rotateSpeed = rotateSpeed;
        UnityPlayer.UnitySendMessage(KEY_CONTROLLER, "SetRotateSpeedAndroid", Float.toString(rotateSpeed));
    }

    private float headingMax = 50;

    public float getHeadingMax() {
        return this.headingMax;
    }

    public void setHeadingMax(float max) {
        this.headingMax = max;
        // Uses the same caret format as the zoom range. With the default headingMin,
        // setHeadingMax(60) sends "10.0^60.0".
        UnityPlayer.UnitySendMessage(KEY_CONTROLLER, "SetHeadingRangeAndroid", Float.toString(headingMin) + "^" + Float.toString(headingMax));
    }

    private float headingMin = 10;

    public float getHeadingMin() {
        return this.headingMin;
    }

    public void setHeadingMin(float min) {
        this.headingMin = min;
        UnityPlayer.UnitySendMessage(KEY_CONTROLLER, "SetHeadingRangeAndroid", Float.toString(headingMin) + "^" + Float.toString(headingMax));
    }

    private boolean enableFlatRotation = true;

    public boolean isEnableFlatRotation() {
        return this.enableFlatRotation;
    }

    public void setEnableFlatRotation(boolean enabled) {
        this.enableFlatRotation = enabled;
        UnityPlayer.UnitySendMessage(KEY_CONTROLLER, "SetEnableFlatRotateAndroid", Boolean.toString(enabled));
    }

    /**
     * Goes through setPos and setRotate so that Unity receives the default values too, not only
     * the cached fields.
     */
    public void reset() {
        setPos(DEFAULT_POS.copy());
        setRotate(DEFAULT_ROTATE.copy());
    }

    private float touchesZoomSpeedFix = 0.001f;

    public float getTouchesZoomSpeedFix() {
        return this.touchesZoomSpeedFix;
    }

    public void setTouchesZoomSpeedFix(float touchesZoomSpeedFix) {
        this.touchesZoomSpeedFix = touchesZoomSpeedFix;
        UnityPlayer.UnitySendMessage(KEY_CONTROLLER, "SetTouchesZoomSpeedFixAndroid", Float.toString(touchesZoomSpeedFix));
    }

    private float touchesHeadingSpeedFix = 0.0625f;

    public float getTouchesHeadingSpeedFix() {
        return this.touchesHeadingSpeedFix;
    }

    public void setTouchesHeadingSpeedFix(float touchesHeadingSpeedFix) {
        this.touchesHeadingSpeedFix = touchesHeadingSpeedFix;
        UnityPlayer.UnitySendMessage(KEY_CONTROLLER, "SetTouchesHeadingSpeedFixAndroid", Float.toString(touchesHeadingSpeedFix));
    }

    private Vector3f pos = DEFAULT_POS.copy();

    public Vector3f getPos() {
        return this.pos;
    }

    public void setPos(Vector3f pos) {
        // The caller's object is stored as given, and getPos returns that same reference. Mutating
        // it afterwards alters the cache without sending anything to Unity.
        this.pos = pos;
        UnityPlayer.UnitySendMessage(KEY_CONTROLLER, "SetCameraPosAndroid", pos.toParameter());
    }

    private Vector3f rotate = DEFAULT_ROTATE.copy();

    public Vector3f getRotate() {
        return this.rotate;
    }

    public void setRotate(Vector3f rotate) {
        this.rotate = rotate;
        UnityPlayer.UnitySendMessage(KEY_CONTROLLER, "SetCameraRotateAndroid", rotate.toParameter());
    }

    /**
     * Has no initial value, so getProjectionType returns null until setProjectionType is called.
     */
    private ProjectionType projectionType;

    public ProjectionType getProjectionType() {
        return this.projectionType;
    }

    public void setProjectionType(ProjectionType projectionType) {
        this.projectionType = projectionType;
        // Sends the ordinal, so Perspective is "0" and Orthogonal is "1", and reordering the enum
        // changes what Unity receives. A null argument throws NullPointerException here, after the
        // field has already been overwritten.
        UnityPlayer.UnitySendMessage(KEY_CONTROLLER, "SetCameraTypeAndroid", String.valueOf(projectionType.ordinal()));
    }

    public void lookAtSphere(Vector3f sphereCenter, float radius, float canvasHeight) {
        // Radius and canvasHeight are appended by string concatenation after the centre's
        // toParameter text, all separated by carets. For example, a radius of 2.5f becomes "2.5".
        UnityPlayer.UnitySendMessage(KEY_CONTROLLER, "LookAtSphereAndroid", sphereCenter.toParameter() + "^" + radius + "^" + canvasHeight);
    }

    public void resetNorth() {
        UnityPlayer.UnitySendMessage(KEY_CONTROLLER, "ResetNorthAndrod", "");
    }

    public void setDefaultCompassEnable(boolean enable) {
        UnityPlayer.UnitySendMessage(KEY_CONTROLLER, "SetCompassEnableAndroid", String.valueOf(enable));
    }

    void init() {
        UnityPlayer.UnitySendMessage(KEY_CONTROLLER, "SetBuildTypeAndroid", UnityGltfConfig.BUILD_TYPE);
    }

    @Override
    void onDestroy() {
        // Clears the shared callback no matter who registered it, so a newer Camera that had
        // replaced it also stops receiving rotations.
        CameraPlugin.getInstance().setCallback(null);
    }

    public interface OnCameraRotationListener {
        void onCameraRotationChanged(Vector3f vector3f);
    }
}
