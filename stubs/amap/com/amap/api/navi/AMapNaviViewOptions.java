// Stand-in for the AMap navigation view's settings.
package com.amap.api.navi;

public class AMapNaviViewOptions {
    /**
     * AMapNaviView reads only screenAlwaysBright from these settings; the rest are stored and
     * change nothing in this view.
     */
    private boolean settingMenuEnabled, naviNight, reCalculateRouteForYaw = true, reCalculateRouteForTrafficJam,
            trafficInfoUpdateEnabled = true, cameraInfoUpdateEnabled = true, screenAlwaysBright = true,
            trafficBarEnabled = true, monitorCameraEnabled, layoutVisible = true;
    private int zoom = 18, tilt = 35;

    public boolean isSettingMenuEnabled() { return settingMenuEnabled; }

    public void setSettingMenuEnabled(boolean b) { settingMenuEnabled = b; }

    public boolean isNaviNight() { return naviNight; }

    public void setNaviNight(boolean b) { naviNight = b; }

    public boolean isReCalculateRouteForYaw() { return reCalculateRouteForYaw; }

    public void setReCalculateRouteForYaw(boolean b) { reCalculateRouteForYaw = b; }

    public boolean isReCalculateRouteForTrafficJam() { return reCalculateRouteForTrafficJam; }

    public void setReCalculateRouteForTrafficJam(boolean b) { reCalculateRouteForTrafficJam = b; }

    public boolean isTrafficInfoUpdateEnabled() { return trafficInfoUpdateEnabled; }

    public void setTrafficInfoUpdateEnabled(boolean b) { trafficInfoUpdateEnabled = b; }

    public boolean isCameraInfoUpdateEnabled() { return cameraInfoUpdateEnabled; }

    public void setCameraInfoUpdateEnabled(boolean b) { cameraInfoUpdateEnabled = b; }

    public boolean isScreenAlwaysBright() { return screenAlwaysBright; }

    public void setScreenAlwaysBright(boolean b) { screenAlwaysBright = b; }

    public boolean isTrafficBarEnabled() { return trafficBarEnabled; }

    public void setTrafficBarEnabled(boolean b) { trafficBarEnabled = b; }

    public void setMonitorCameraEnabled(boolean b) { monitorCameraEnabled = b; }

    public boolean isLayoutVisible() { return layoutVisible; }

    public void setLayoutVisible(boolean b) { layoutVisible = b; }

    public void setZoom(int zoom) { this.zoom = zoom; }

    public void setTilt(int tilt) { this.tilt = tilt; }
}
