// Stand-in for the AMap SDK's map: holds markers, lines, camera and the own location from its location source (nothing is drawn).
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps markers, lines, the camera and the last location fix in fields and lists, and draws
 * nothing, unlike the AMap SDK, which renders them in its map view. getMapScreenMarkers returns
 * every added marker, not only those on screen. performMarkerClick is a stub-only way to deliver a
 * tap.
 */
public final class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    static final float MIN_ZOOM = 3f, MAX_ZOOM = 19f;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    private OnMarkerClickListener markerClick;
    private OnCameraChangeListener cameraChange;
    private LocationSource locationSource;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private Location myLocation;
    private boolean myLocationEnabled, trafficEnabled;
    private int mapType = MAP_TYPE_NORMAL;

    private final LocationSource.OnLocationChangedListener locationListener = location -> myLocation = location;

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(markers, options);
        markers.add(m);
        return m;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(polylines, options);
        polylines.add(p);
        return p;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMapScreenMarkers() { return new ArrayList<>(markers); }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /** A tap on a marker: a visible marker on this map reaches the click listener. */
    public boolean performMarkerClick(Marker marker) {
        if (!markers.contains(marker) || !marker.isVisible() || markerClick == null) return false;
        return markerClick.onMarkerClick(marker);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClick = l; }

    public void setOnCameraChangeListener(OnCameraChangeListener l) { cameraChange = l; }

    public CameraPosition getCameraPosition() { return camera; }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.change.apply(camera);
        camera = new CameraPosition(next.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom)));
        if (cameraChange != null) {
            cameraChange.onCameraChange(camera);
            cameraChange.onCameraChangeFinish(camera);
        }
    }

    public UiSettings getUiSettings() { return uiSettings; }

    public void setLocationSource(LocationSource source) {
        if (locationSource != null && myLocationEnabled) locationSource.deactivate();
        locationSource = source;
        if (source != null && myLocationEnabled) source.activate(locationListener);
    }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (locationSource == null) return;
        if (enabled) locationSource.activate(locationListener);
        else locationSource.deactivate();
    }

    /** The last fix the location source reported, or null before any. */
    public Location getMyLocation() { return myLocation; }

    public void setMyLocationStyle(MyLocationStyle style) { myLocationStyle = style; }

    public boolean isTrafficEnabled() { return trafficEnabled; }

    public void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; }

    public int getMapType() { return mapType; }

    public void setMapType(int type) { mapType = type; }
}
