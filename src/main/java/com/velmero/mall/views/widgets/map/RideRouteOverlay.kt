/*
 * addToMap and zoomToSpan both build their coordinates with points, so the drawn line and the
 * camera bounds cover the same places. removeFromMap undoes what addToMap kept in line and
 * markers. Every map call goes through aMap?, so with a null map nothing is drawn or moved.
 */
package com.velmero.mall.views.widgets.map

import android.content.Context
import android.graphics.Color
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.RidePath

/**
 * Draws a ride route on the map: one line through the path's step points from start to end, and
 * a marker at each end.
 */
class RideRouteOverlay(context: Context, private val aMap: AMap?, private val path: RidePath,
                       private val start: LatLonPoint, private val end: LatLonPoint) {
    private var line: Polyline? = null
    private val markers = ArrayList<Marker?>()

    private fun LatLonPoint.toLatLng() = LatLng(latitude, longitude)

    /**
     * Start, then the polyline points of each step in step order, then end; e.g. two steps of
     * three points each give eight points. Rebuilt on every call.
     */
    private fun points() = (listOf(start) + path.steps.flatMap { it.polyline } + end).map { it.toLatLng() }

    fun addToMap() {
        line = aMap?.addPolyline(PolylineOptions().addAll(points()).color(Color.parseColor("#36B229")).width(18f))
        markers.add(aMap?.addMarker(MarkerOptions().position(start.toLatLng()).title("起点")))
        markers.add(aMap?.addMarker(MarkerOptions().position(end.toLatLng()).title("终点")))
    }

    fun removeFromMap() {
        line?.remove()
        line = null
        markers.forEach { it?.remove() }
        // Clearing the list makes a second call do nothing.
        markers.clear()
    }

    fun zoomToSpan() {
        val bounds = LatLngBounds.Builder()
        points().forEach { bounds.include(it) }
        // The bounds take in every route point, so the whole line fits on screen with 100 padding
        // around it.
        aMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100))
    }
}
