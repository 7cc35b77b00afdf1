// Stand-in for the AMap search SDK: the error a search request may throw.
package com.amap.api.services.core;

public class AMapException extends Exception {
}
