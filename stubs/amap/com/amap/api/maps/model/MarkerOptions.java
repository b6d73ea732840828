// Stand-in for the AMap SDK's marker settings.
package com.amap.api.maps.model;

public final class MarkerOptions {
    BitmapDescriptor icon;
    String title;
    LatLng position;

    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }

    public MarkerOptions title(String title) { this.title = title; return this; }

    public MarkerOptions position(LatLng position) { this.position = position; return this; }
}
