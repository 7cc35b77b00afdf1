// Stand-in for the AMap search SDK: bus routes (never searched by the app).
package com.amap.api.services.route;

public class BusRouteResult {
}
