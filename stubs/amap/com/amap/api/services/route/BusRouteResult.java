// Stand-in for the AMap search SDK's Bus route answer (only ride routes are computed here).
package com.amap.api.services.route;

public class BusRouteResult {
}
