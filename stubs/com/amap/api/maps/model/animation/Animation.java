// Stands in for AMap's com.amap.api.maps.model.animation.Animation: a marker animation run by Marker.startAnimation.
// getDuration is added so Kotlin's `duration = ...` property syntax works.
package com.amap.api.maps.model.animation;

public abstract class Animation {
    private long duration = 250;
    private AnimationListener listener;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    /** Called by the stand-in's Marker. */
    public void notifyStart() {
        if (listener != null) listener.onAnimationStart();
    }

    /** Called by the stand-in's Marker. */
    public void notifyEnd() {
        if (listener != null) listener.onAnimationEnd();
    }

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }
}
