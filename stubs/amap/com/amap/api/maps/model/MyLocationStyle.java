// Stand-in for the AMap SDK's own-location dot style.
package com.amap.api.maps.model;

public final class MyLocationStyle {
    private int type;
    private boolean show = true;

    public MyLocationStyle myLocationType(int type) { this.type = type; return this; }

    public MyLocationStyle showMyLocation(boolean show) { this.show = show; return this; }
}
