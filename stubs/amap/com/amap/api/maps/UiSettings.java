// Stand-in for the AMap SDK's map controls settings.
package com.amap.api.maps;

public final class UiSettings {
    private boolean scaleControls, myLocationButton, zoomControls = true, scrollGestures = true;
    private final float[] logoMargins = {0f, 0f};

    public boolean isScaleControlsEnabled() { return scaleControls; }

    public void setScaleControlsEnabled(boolean b) { scaleControls = b; }

    public boolean isMyLocationButtonEnabled() { return myLocationButton; }

    public void setMyLocationButtonEnabled(boolean b) { myLocationButton = b; }

    public boolean isZoomControlsEnabled() { return zoomControls; }

    public void setZoomControlsEnabled(boolean b) { zoomControls = b; }

    public boolean isScrollGesturesEnabled() { return scrollGestures; }

    public void setScrollGesturesEnabled(boolean b) { scrollGestures = b; }

    /** 0: left margin, 1: bottom margin, as a share of the view size. */
    public float getLogoMarginRate(int side) { return logoMargins[side]; }
}
