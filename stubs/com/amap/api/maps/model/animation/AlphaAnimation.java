// Stands in for AMap's com.amap.api.maps.model.animation.AlphaAnimation: fades a marker from one alpha to another.
// Nothing is drawn, so only the timing and listener calls of Animation are kept.
package com.amap.api.maps.model.animation;

public class AlphaAnimation extends Animation {
    public AlphaAnimation(float fromAlpha, float toAlpha) {
    }
}
