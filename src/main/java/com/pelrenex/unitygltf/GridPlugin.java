/*
 * Static entry points take grid reply strings, parse them into Grid objects and pass them to the
 * one registered Callback, which GridManager sets. With no callback registered, the event is
 * dropped.
 */
package com.pelrenex.unitygltf;

/**
 * 用于实现安卓接收来自unity的消息
 */
class GridPlugin {

    private static GridPlugin sInstance;

    private Callback listener;

    private GridPlugin() {}

    void setListener(Callback listener) {
        this.listener = listener;
    }

    /**
     * 绘制单个网格回调
     * @param timeStamp 绘制请求的时间戳
     * @param data Grid数据
     */
    public static void ReturnDrawSingleGridAndroid(long timeStamp, String data) {
        // Parsing happens before the listener check, so malformed data throws even when nothing is
        // listening.
        Grid grid = Grid.fromUnityString(data);
        Callback listener = getInstance().listener;
        if (listener != null) {
            listener.onDrawSingleGrid(timeStamp, grid);
        }
    }

    /**
     * 网格点击回调
     * @param data Grid数据
     */
    public static void ReturnOnGridClickAndroid(String data) {
        Grid grid = Grid.fromUnityString(data);
        Callback listener = getInstance().listener;
        if (listener != null) {
            listener.onGridClick(grid);
        }
    }

    public static void ReturnOnGridManagerPerpared() {
        Callback listener = getInstance().listener;
        if (listener != null) {
            listener.onGridManagerPerpared();
        }
    }

    static GridPlugin getInstance() {
        // Created lazily; the second null check inside the lock keeps two racing first calls from
        // building two instances.
        if (sInstance == null) {
            synchronized (GridPlugin.class) {
                if (sInstance == null) {
                    sInstance = new GridPlugin();
                }
            }
        }
        return sInstance;
    }

    /**
     * 来自unity的消息回调
     */
    public interface Callback {
        void onDrawSingleGrid(long timeStamp, Grid grid);
        void onGridClick(Grid grid);
        void onGridManagerPerpared();
    }
}
