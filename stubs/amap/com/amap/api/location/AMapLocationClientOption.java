// Stand-in for the AMap location SDK's settings (mode, one fix or repeated, interval).
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    /**
     * AMapLocationClient reads only the mode, interval and once flag, so the mock, cache and HTTP
     * timeout settings are kept but change nothing there, unlike in the AMap SDK.
     */
    private boolean onceLocation, mockEnable = true, locationCacheEnable = true;
    private long interval = 2000, httpTimeOut = 30000;

    public AMapLocationMode getLocationMode() { return locationMode; }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { locationMode = mode; return this; }

    public boolean isOnceLocation() { return onceLocation; }

    public AMapLocationClientOption setOnceLocation(boolean b) { onceLocation = b; return this; }

    public boolean isMockEnable() { return mockEnable; }

    public void setMockEnable(boolean b) { mockEnable = b; }

    public boolean isLocationCacheEnable() { return locationCacheEnable; }

    public void setLocationCacheEnable(boolean b) { locationCacheEnable = b; }

    public long getInterval() { return interval; }

    public AMapLocationClientOption setInterval(long ms) { interval = ms; return this; }

    public long getHttpTimeOut() { return httpTimeOut; }

    public void setHttpTimeOut(long ms) { httpTimeOut = ms; }
}
