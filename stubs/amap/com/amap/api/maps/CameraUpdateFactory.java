// Stand-in for the AMap SDK's camera moves.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(c -> new CameraPosition(c.target, zoom));
    }

    public static CameraUpdate changeLatLng(final LatLng target) {
        return new CameraUpdate(c -> new CameraPosition(target, c.zoom));
    }

    /** Centres on the bounds, at the largest zoom whose 256-px-per-tile world still shows their span. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds b, final int padding) {
        // The padding and the view's size play no part here, unlike the AMap SDK, which fits the
        // bounds inside the map view with that padding in pixels.
        return new CameraUpdate(c -> {
            LatLng center = new LatLng((b.southwest.latitude + b.northeast.latitude) / 2, (b.southwest.longitude + b.northeast.longitude) / 2);
            double span = Math.max(b.northeast.latitude - b.southwest.latitude, b.northeast.longitude - b.southwest.longitude);
            float zoom = span <= 0 ? AMap.MAX_ZOOM : (float) Math.log(360 / span) / (float) Math.log(2);
            return new CameraPosition(center, Math.max(AMap.MIN_ZOOM, Math.min(AMap.MAX_ZOOM, zoom)));
        });
    }
}
