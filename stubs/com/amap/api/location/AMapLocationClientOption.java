// Stands in for AMap's com.amap.api.location.AMapLocationClientOption: how the location client works; fixes come
// every `interval` milliseconds.
package com.amap.api.location;

public class AMapLocationClientOption {
    long interval = 2000;
    private AMapLocationPurpose purpose;

    public AMapLocationClientOption() {
    }

    public void setLocationPurpose(AMapLocationPurpose purpose) {
        this.purpose = purpose;
    }

    public enum AMapLocationPurpose {
        Sport
    }
}
