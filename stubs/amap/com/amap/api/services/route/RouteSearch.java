// Stand-in for the AMap route search: a ride route is the straight line between the two points (haversine length, riding speed), answered on the main thread.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.Collections;

public class RouteSearch {
    public static final int SUCCESS = 1000;
    public static final int INVALID_PARAMS = 1901;
    /** Riding speed in metres per second (15 km/h). */
    public static final double RIDE_SPEED = 15 / 3.6;
    private static final double EARTH_RADIUS = 6371000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() { return from; }

        public LatLonPoint getTo() { return to; }
    }

    public static class RideRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;

        public RideRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }

        public FromAndTo getFromAndTo() { return fromAndTo; }

        public int getMode() { return mode; }
    }

    /**
     * The context is not kept and no network request is made, unlike AMap's RouteSearch, which
     * asks its online route service.
     */
    public RouteSearch(Context context) {}

    public void setRouteSearchListener(OnRouteSearchListener l) { listener = l; }

    public void calculateRideRouteAsyn(final RideRouteQuery query) {
        main.post(() -> {
            if (listener == null) return;
            try {
                listener.onRideRouteSearched(calculateRideRoute(query), SUCCESS);
            } catch (IllegalArgumentException e) {
                listener.onRideRouteSearched(null, INVALID_PARAMS);
            }
        });
    }

    public RideRouteResult calculateRideRoute(RideRouteQuery query) {
        LatLonPoint a = query == null || query.getFromAndTo() == null ? null : query.getFromAndTo().getFrom();
        LatLonPoint b = a == null ? null : query.getFromAndTo().getTo();
        if (b == null) throw new IllegalArgumentException("start and end point needed");
        // The query's mode is never read, so every mode gives the same straight-line route, while
        // AMap sends the mode with its request.
        float metres = (float) distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
        long seconds = Math.round(metres / RIDE_SPEED);
        RideStep step = new RideStep(metres, seconds, Arrays.asList(a, b));
        return new RideRouteResult(query, Collections.singletonList(new RidePath(metres, seconds, Collections.singletonList(step))));
    }

    /** Great-circle distance in metres (haversine). */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
