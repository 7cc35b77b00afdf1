// Stand-in for the AMap search SDK: walk routes (never searched by the app).
package com.amap.api.services.route;

public class WalkRouteResult {
}
