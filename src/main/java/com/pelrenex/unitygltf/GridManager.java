/*
 * Drives the grid as a whole by sending caret-joined commands to the Unity object GridManager. It
 * receives replies through the GridPlugin singleton, whose listener this class installs on
 * construction. Size, unit length, origin and color are Java-side copies of what was last sent;
 * they are not read back from Unity. Single-cell drawing pairs each request with its reply by a
 * millisecond stamp and allows one tracked request at a time. A prepared flag remembers the ready
 * signal so that a listener set later is still told, and onDestroy detaches everything from the
 * plugin.
 */
package com.pelrenex.unitygltf;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public final class GridManager extends Manager {

    /** 整个网格长宽高的格子数量 */
    private Vector3 size = Vector3.one();

    /** 每一个格子的真实长宽高 */
    private Vector3f unitLength = Vector3f.one();

    /** 网格体的坐标原点位置 */
    private Vector3f originPos = Vector3f.zero();

    /** 网格颜色 */
    private U3DColor color = U3DColor.blue();

    /**
     * True from a tracked draw request until any draw reply arrives, including a reply to an
     * untracked draw.
     */
    private boolean isAddingSingleGrid;

    /**
     * Stamp of the pending tracked draw; it is reset to 0 once its callback has run.
     */
    private long onAddSingleGridTimeStamp;

    private OnGridClickListener onGridClickListener;

    private OnAddCallback<Grid> onSingleGridAddCallback;

    private boolean prepared = false;

    private GridPlugin.Callback mListener = new GridPlugin.Callback() {
        @Override
        public void onDrawSingleGrid(long timeStamp, Grid grid) {
            isAddingSingleGrid = false;
            if (onSingleGridAddCallback == null) {
                return;
            }
            if (onAddSingleGridTimeStamp == timeStamp) {
                // After delivery the callback and stamp are cleared, so a repeated reply with the
                // same stamp finds no callback and is ignored.
                onSingleGridAddCallback.onAdd(grid);
                onSingleGridAddCallback = null;
                onAddSingleGridTimeStamp = 0L;
            }
        }
        @Override
        public void onGridClick(Grid grid) {
            if (onGridClickListener != null) {
                onGridClickListener.onGridClick(grid);
            }
        }

        @Override
        public void onGridManagerPerpared() {
            prepared = true;
            if (mOnGridManagerPreparedListener != null) {
                mOnGridManagerPreparedListener.onGridManagerPrepared();
            }
        }
    };

    private GridPlugin gridPlugin;

    GridManager() {
        // The plugin holds a single listener, so creating another GridManager replaces this one's
        // listener, and this one stops getting replies.
        gridPlugin = GridPlugin.getInstance();
        gridPlugin.setListener(mListener);
    }

    /**
     * 设置网格点击事件
     * @param listener 回调
     */
    public void setOnGridClickListener(OnGridClickListener listener) {
        this.onGridClickListener = listener;
    }

    /**
     * 绘制单个网格，将会在网格体世界中可以点亮该位置的网格，注意，这里的position是相对于网格体，而不是相对于世界
     * @param position 该网格位于网格体的位置,注意这里的position是相对于网格体世界，而不是相对于世界，index要比size要小
     * @param color 该网格的颜色
     * @param callback 绘制事件结束之后的回调函数，该网格的来自U3D的数据会在回调函数中给出
     */
    public synchronized void drawSingleGridSync(Vector3f position, U3DColor color, OnAddCallback<Grid> callback) {
        // While a request is pending, a new one returns at once and its callback is never called.
        if (isAddingSingleGrid) {
            return;
        }
        onSingleGridAddCallback = callback;
        // onDrawSingleGrid fires the callback only when a reply's stamp equals this value.
        onAddSingleGridTimeStamp = System.currentTimeMillis();
        isAddingSingleGrid = true;
        UnityPlayer.UnitySendMessage("GridManager", "DrawSingleGridAndroid", onAddSingleGridTimeStamp
                + "^" + position.toParameter() + "^" + color.toParameter());
    }

    /**
     * 绘制单个网格，将会在网格体世界中可以点亮该位置的网格，注意，这里的position是相对于网格体，而不是相对于世界
     * @param position 该网格位于网格体的位置,注意这里的position是相对于网格体世界，而不是相对于世界，index要比size要小
     * @param color 该网格的颜色
     */
    public void drawSingleGridNoCheck(Vector3f position, U3DColor color) {
        // Sends stamp 0, which no drawSingleGridSync request uses, so its reply never consumes a
        // waiting callback.
        UnityPlayer.UnitySendMessage("GridManager", "DrawSingleGridAndroid", 0L
                + "^" + position.toParameter() + "^" + color.toParameter());
    }

    /**
     * 整个网格体的显隐
     * @param show true显示，false隐藏
     */
    public void show(boolean show) {
        UnityPlayer.UnitySendMessage("GridManager", "SetGridShowAndroid", show ? "true" : "false");
    }

    /**
     * 设置网格体的位置，这个是网格体这个gameobject的位置，会移动整个网格体以及网格体上的所有网格
     * @param originPos 位置
     */
    public void setOriginPosition(Vector3f originPos) {
        this.originPos = originPos;
        UnityPlayer.UnitySendMessage("GridManager", "SetOriginPosAndroid", originPos.toParameter());
    }

    /**
     * 设置单个网格的长宽高
     * @param unitLength 长宽高，各个维度不能为负
     */
    public void setGridUnitLength(Vector3f unitLength) {
        // Checked before storing or sending, so a rejected value leaves both the cached copy and
        // Unity unchanged.
        if (unitLength.hasNegative()) {
            throw new IllegalArgumentException("unitLength shouldn't have negative value");
        }
        this.unitLength = unitLength;
        UnityPlayer.UnitySendMessage("GridManager", "SetGridUnitLengthAndroid", unitLength.toParameter());
    }

    /**
     * 获取网格的大小（网格数量）
     * @return 返回网格的大小
     */
    public Vector3 getSize() {
        return size;
    }

    /**
     * 设置网格的大小（网格数量）
     * @param gridSize 大小
     */
    public void setSize(Vector3 gridSize) {
        Log.i("GridManager", "set grid size:" + gridSize.toString());
        this.size = gridSize;
        UnityPlayer.UnitySendMessage("GridManager", "SetGridSizeAndroid", gridSize.toParameter());
    }

    /**
     * 获取单个网格的大小
     * @return 网格大小
     */
    public Vector3f getUnitLength() {
        return unitLength;
    }

    public Vector3f getOriginPos() {
        return originPos;
    }

    /**
     * 获取网格颜色
     * @return 网格颜色
     */
    public U3DColor getColor() {
        return color;
    }

    /**
     * 设置网格本体的颜色，单个网格的颜色请设置在 {@link GridManager#drawSingleGridSync(Vector3f, U3DColor, OnAddCallback)}
     * @param color 网格颜色
     */
    public void setColor(U3DColor color) {
        this.color = color;
        UnityPlayer.UnitySendMessage("GridManager", "SetColorAndroid", color.toParameter());
    }

    private OnGridManagerPreparedListener mOnGridManagerPreparedListener;

    public void setOnGridManagerPreparedListener(OnGridManagerPreparedListener listener) {
        this.mOnGridManagerPreparedListener = listener;
        // If Unity was ready before the listener was set, it is called at once; null just clears it.
        if (prepared && listener != null) {
            mOnGridManagerPreparedListener.onGridManagerPrepared();
        }
    }

    @Override
    void onDestroy() {
        // Unhooking the plugin first makes later replies hit its null-listener check, so they are
        // dropped instead of reaching listeners on this object.
        gridPlugin.setListener(null);
        mListener = null;
        this.onSingleGridAddCallback = null;
        this.onGridClickListener = null;
        this.mOnGridManagerPreparedListener = null;
    }

    public interface OnGridManagerPreparedListener {
        void onGridManagerPrepared();
    }

    public interface OnAddCallback<T> {
        void onAdd(T value);
    }

    public interface OnGridClickListener {
        void onGridClick(Grid grid);
    }
}
