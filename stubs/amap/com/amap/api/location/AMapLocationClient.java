// Stand-in for the AMap location client: fixes come from the platform LocationManager (last known, then updates) and reach the app's listener on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) { report(new AMapLocation(location)); }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onProviderDisabled(String provider) {}
    };

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener l) { listener = l; }

    public void setLocationOption(AMapLocationClientOption o) { option = o; }

    public void startLocation() {
        if (started) return;
        started = true;
        List<String> providers = providers();
        if (manager == null || providers.isEmpty()) {
            post(new AMapLocation("lbs", AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "no location provider"));
            stopLocation();
            return;
        }
        try {
            Location best = null;
            for (String p : providers) {
                Location l = manager.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
            if (best != null) post(new AMapLocation(best));
            for (String p : providers) manager.requestLocationUpdates(p, option.getInterval(), 0f, updates, Looper.getMainLooper());
        } catch (SecurityException e) {
            post(new AMapLocation("lbs", AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "no location permission"));
            stopLocation();
        }
    }

    /**
     * Only the platform GPS and network providers give fixes, picked by mode (Battery_Saving
     * leaves out GPS, Device_Sensors leaves out network), whereas the AMap SDK also locates
     * through its own network positioning service.
     */
    private List<String> providers() {
        List<String> out = new ArrayList<>();
        if (manager == null) return out;
        AMapLocationClientOption.AMapLocationMode mode = option.getLocationMode();
        for (String p : manager.getAllProviders()) {
            boolean gps = LocationManager.GPS_PROVIDER.equals(p), net = LocationManager.NETWORK_PROVIDER.equals(p);
            if ((gps && mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving)
                    || (net && mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors)) out.add(p);
        }
        return out;
    }

    private void post(final AMapLocation l) {
        main.post(() -> report(l));
    }

    private void report(AMapLocation l) {
        if (!started && l.getErrorCode() == AMapLocation.LOCATION_SUCCESS) return;
        if (l.getErrorCode() == AMapLocation.LOCATION_SUCCESS && option.isOnceLocation()) stopLocation();
        if (listener != null) listener.onLocationChanged(l);
    }

    public void stopLocation() {
        started = false;
        if (manager != null) manager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
