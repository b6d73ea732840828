// Stand-in for the AMap navigator: reports ready to each listener, computes a ride route as the straight line (haversine, riding speed) and reports route success and start; callbacks come on the main thread.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.route.RouteSearch;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {
    public static final int ERROR_INVALID_PARAMS = 1901;
    private static final int RIDE_ROUTE_ID = 12;
    private static AMapNavi instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    private AMapNaviPath path;
    private int emulatorSpeed = 60;
    private boolean navigating;

    /**
     * The context is ignored, and destroy() clears the shared instance so that the next call
     * builds a fresh one.
     */
    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) instance = new AMapNavi();
        return instance;
    }

    public void addAMapNaviListener(final AMapNaviListener l) {
        if (l == null || listeners.contains(l)) return;
        listeners.add(l);
        main.post(() -> {
            if (listeners.contains(l)) l.onInitNaviSuccess();
        });
    }

    public void setEmulatorNaviSpeed(int kmPerHour) { emulatorSpeed = kmPerHour; }

    public boolean calculateRideRoute(final NaviLatLng from, final NaviLatLng to) {
        if (from == null || to == null) {
            main.post(() -> {
                for (AMapNaviListener l : listeners) l.onCalculateRouteFailure(ERROR_INVALID_PARAMS);
            });
            return false;
        }
        // The route length is the great-circle distance between the two ends, not a road route
        // computed by the AMap service.
        double metres = RouteSearch.distance(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude());
        path = new AMapNaviPath(from, to, (int) Math.round(metres), (int) Math.round(metres / RouteSearch.RIDE_SPEED));
        main.post(() -> {
            for (AMapNaviListener l : listeners) l.onCalculateRouteSuccess(new int[]{RIDE_ROUTE_ID});
        });
        return true;
    }

    public AMapNaviPath getNaviPath() { return path; }

    /**
     * Only onStartNavi is posted: no simulated movement, location, guidance or arrival callbacks
     * follow, and emulatorSpeed is never read, unlike the AMap navigator, which drives these along
     * the route.
     */
    public boolean startNavi(final int naviType) {
        if (path == null) return false;
        navigating = true;
        main.post(() -> {
            for (AMapNaviListener l : listeners) l.onStartNavi(naviType);
        });
        return true;
    }

    public void stopNavi() { navigating = false; }

    public synchronized void destroy() {
        stopNavi();
        listeners.clear();
        path = null;
        main.removeCallbacksAndMessages(null);
        instance = null;
    }
}
