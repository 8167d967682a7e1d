// Stands in for AMap's com.amap.api.location.AMapLocationClientOption: how the location client works; fixes come
// every `interval` milliseconds.
package com.amap.api.location;

public class AMapLocationClientOption {
    long interval = 2000;

    /** The purpose tunes a device's positioning; the stand-in has none, so it keeps nothing. */
    public void setLocationPurpose(AMapLocationPurpose purpose) {
    }

    public enum AMapLocationPurpose {
        Sport
    }
}
