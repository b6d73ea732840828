// Stand-in for the AMap navigation SDK's calculated route: ends, length in metres, time in seconds.
package com.amap.api.navi.model;

public class AMapNaviPath {
    private final NaviLatLng start, end;
    private final int allLength, allTime;

    public AMapNaviPath(NaviLatLng start, NaviLatLng end, int allLength, int allTime) {
        this.start = start;
        this.end = end;
        this.allLength = allLength;
        this.allTime = allTime;
    }

    public NaviLatLng getStartPoint() { return start; }

    public NaviLatLng getEndPoint() { return end; }

    public int getAllLength() { return allLength; }

    public int getAllTime() { return allTime; }
}
