/*
 * Receives calls from Unity through static methods and hands each event to the single Callback
 * registered on the shared instance. When no callback is set, events are dropped. The box-collider
 * message is parsed into an id and two vectors before it is passed on.
 */
package com.pelrenex.unitygltf;

/**
 * 用于实现安卓接收来自unity的glTF消息
 */
class GltfPlugin {

    /**
     * One shared instance: Unity calls the static methods, which must find the callback the
     * manager set.
     */
    private static GltfPlugin sInstance;

    private Callback callback;

    private GltfPlugin() {}

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 一批模型开始加载
     */
    public static void ReturnOnGltfLoadStartAndroid() {
        // The callback is read into a local once, so a concurrent setCallback(null) cannot make it
        // null between the check and the call.
        Callback callback = getInstance().callback;
        if (callback != null) {
            callback.onLoadStart();
        }
    }

    /**
     * 单个模型加载完成
     * @param id 模型ID
     */
    public static void ReturnOnGltfLoadEndAndroid(String id) {
        Callback callback = getInstance().callback;
        if (callback != null) {
            callback.onLoadEnd(id);
        }
    }

    /**
     * 这一批模型全部加载完成
     */
    public static void ReturnOnGltfAllLoadFinishAndroid() {
        Callback callback = getInstance().callback;
        if (callback != null) {
            callback.onAllLoadFinish();
        }
    }

    /**
     * 模型包围盒回调
     * @param data "id^minX#minY#minZ^maxX#maxY#maxZ"，世界坐标
     */
    public static void ReturnGltfBoxColliderAndroid(String data) {
        // Parts 0, 1 and 2 are the id, the min corner and the max corner, following the documented
        // format.
        String[] split = UnityGltf.split(data, UnityGltf.PARAM_SEPARATOR);
        Callback callback = getInstance().callback;
        if (callback != null) {
            callback.onBoxCollider(split[0], Vector3f.fromUnityString(split[1]), Vector3f.fromUnityString(split[2]));
        }
    }

    static GltfPlugin getInstance() {
        if (sInstance == null) {
            // The second null check inside the lock stops two first callers from each creating an
            // instance.
            synchronized (GltfPlugin.class) {
                if (sInstance == null) {
                    sInstance = new GltfPlugin();
                }
            }
        }
        return sInstance;
    }

    public interface Callback {
        void onLoadStart();
        void onLoadEnd(String id);
        void onAllLoadFinish();
        void onBoxCollider(String id, Vector3f min, Vector3f max);
    }
}
