package com.calnovia.bimgis.ui.mark.unity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.pelrenex.unitygltf.UnityGltfBridge;
import com.pelrenex.unitygltf.UnityGltfPlayer;

/**
 * One mode of UnityGltfPlayActivity: a view laid over the 3D scene plus what it does in the scene.
 * Only one overlay is shown at a time; switching saves the one left and loads the one entered.
 */
public abstract class Overlay {

    public enum Type {
        FloorSelect,
        PreciseSelect
    }

    protected final UnityGltfPlayActivity activity;
    protected final FrameLayout overlayContainer;
    protected final OverlayData overlayData;
    protected final UnityGltfBridge bridge;

    /** The view getOverlay() built; made once, the first time the overlay is shown */
    protected View overlay;

    /**
     * The bridge is read once, here, so the player's bridge must exist before any overlay is
     * built.
     */
    public Overlay(UnityGltfPlayActivity activity, FrameLayout overlayContainer, UnityGltfPlayer player,
                   OverlayData overlayData) {
        this.activity = activity;
        this.overlayContainer = overlayContainer;
        this.overlayData = overlayData;
        this.bridge = player.getBridge();
    }

    public abstract Type getType();

    /** Builds the overlay's view (not yet attached) */
    protected abstract View getOverlay();

    /** New data to show, from the activity's intent or from the overlay switched from */
    public abstract void setStartIntent(Intent intent);

    /** Entered: set up the title bar and the scene */
    public abstract void load();

    /** Left: keep the state to restore on the next load */
    public abstract void save();

    public abstract void onDestroy();

    protected void switchOverlay(Type type, Intent intent) {
        // This goes through the activity, which hides this overlay and records which one is
        // current.
        activity.switchOverlay(type, intent);
    }

    void show(Intent intent) {
        // The view is built on the first show and kept across hide and show.
        if (overlay == null) {
            overlay = getOverlay();
        }
        // The parent check keeps a view that is still attached from being added a second time;
        // addView would throw.
        if (overlay != null && overlay.getParent() == null) {
            overlayContainer.addView(overlay);
        }
        // A null intent keeps the data from before, so switching back restores what save() kept.
        if (intent != null) {
            setStartIntent(intent);
        }
        // load runs after setStartIntent so it sees the new data.
        load();
    }

    void hide() {
        // save runs while the view is still attached, before it is removed.
        save();
        if (overlay != null) {
            overlayContainer.removeView(overlay);
        }
    }
}
