/*
 * Sends model commands to Unity's GltfManager object and routes Unity's replies back to Java
 * listeners. The constructor registers cb with the shared GltfPlugin, which Unity calls. Load
 * events pass straight to the single OnGltfLoadListener, while box-collider replies are matched to
 * receivers queued per model id. Adding a model returns a Gltf handle at once, and onLoadEnd with
 * the same id reports when loading ends. onDestroy unregisters the callback and drops everything
 * pending.
 */
package com.pelrenex.unitygltf;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * glTF模型管理类
 */
public class GltfManager extends Manager {

    private OnGltfLoadListener gltfLoadListener;

    /** 同时加载模型的数量上限 */
    private int addSlotLimit = 1;

    /** Receivers waiting for a box collider, per model id, in request order */
    private HashMap<String, List<OnGltfBoxColliderInfoReceiver>> boxColliderReceivers = new HashMap<>();

    private GltfPlugin.Callback cb = new GltfPlugin.Callback() {
        @Override
        public void onLoadStart() {
            if (gltfLoadListener != null) {
                gltfLoadListener.onLoadStart();
            }
        }

        @Override
        public void onLoadEnd(String id) {
            if (gltfLoadListener != null) {
                gltfLoadListener.onLoadEnd(id);
            }
        }

        @Override
        public void onAllLoadFinish() {
            if (gltfLoadListener != null) {
                gltfLoadListener.onAllLoadFinish();
            }
        }

        @Override
        public void onBoxCollider(String id, Vector3f min, Vector3f max) {
            // A reply for an id with no waiting receiver is dropped, for example one that arrives
            // after onDestroy has cleared the map.
            List<OnGltfBoxColliderInfoReceiver> receivers = boxColliderReceivers.get(id);
            if (receivers == null || receivers.isEmpty()) {
                return;
            }
            // Each reply answers the oldest request for that id.
            receivers.remove(0).onReceive(min, max);
        }
    };

    private GltfPlugin gltfPlugin;

    /**
     * GltfPlugin keeps only one callback, so the last GltfManager constructed is the one that
     * receives Unity's events.
     */
    GltfManager() {
        gltfPlugin = GltfPlugin.getInstance();
        gltfPlugin.setCallback(cb);
    }

    public void setGltfLoadListener(OnGltfLoadListener listener) {
        this.gltfLoadListener = listener;
    }

    public int getAddSlotLimit() {
        return addSlotLimit;
    }

    public void setAddSlotLimit(int addSlotLimit) {
        this.addSlotLimit = addSlotLimit;
        // The value is stored locally for getAddSlotLimit and sent to Unity as is, with no range
        // check.
        UnityPlayer.UnitySendMessage(UnityGltfConfig.GLTF_MANAGER, "SetAddSlotLimitAndroid", String.valueOf(addSlotLimit));
    }

    /**
     * 从本地文件添加模型
     * @param id 唯一ID
     * @param localPath 文件路径
     */
    public Gltf addGltfFromFile(String id, String localPath) {
        UnityPlayer.UnitySendMessage(UnityGltfConfig.GLTF_MANAGER, "AddGltfFromFileAndroid", id + "^" + localPath);
        // The handle is returned before the load finishes; onLoadEnd(id) reports when it has.
        return new Gltf(id);
    }

    /**
     * 从网络地址添加模型
     * @param id 唯一ID
     * @param url 模型地址
     */
    public Gltf addGltfFromNet(String id, String url) {
        UnityPlayer.UnitySendMessage(UnityGltfConfig.GLTF_MANAGER, "AddGltfFromNetAndroid", id + "^" + url);
        return new Gltf(id);
    }

    /**
     * 获取模型在世界坐标下的包围盒，结果异步返回
     * @param id 模型ID
     * @param receiver 回调
     */
    public void getGltfBoxCollider(String id, OnGltfBoxColliderInfoReceiver receiver) {
        // Receivers queue per id in call order. For example, two calls for "a" send two requests,
        // and the first reply goes to the first receiver, the second reply to the second. Emptied
        // lists stay in the map until onDestroy.
        List<OnGltfBoxColliderInfoReceiver> receivers = boxColliderReceivers.get(id);
        if (receivers == null) {
            receivers = new ArrayList<>();
            boxColliderReceivers.put(id, receivers);
        }
        receivers.add(receiver);
        UnityPlayer.UnitySendMessage(UnityGltfConfig.GLTF_MANAGER, "GetGltfBoxColliderAndroid", id);
    }

    @Override
    void onDestroy() {
        // Unregister first so a late Unity message finds no callback.
        gltfPlugin.setCallback(null);
        cb = null;
        gltfLoadListener = null;
        // Any receivers still waiting are discarded without being called.
        boxColliderReceivers.clear();
    }

    public interface OnGltfLoadListener {
        void onLoadStart();

        void onLoadEnd(String id);

        void onAllLoadFinish();
    }

    public interface OnGltfBoxColliderInfoReceiver {
        void onReceive(Vector3f min, Vector3f max);
    }
}
