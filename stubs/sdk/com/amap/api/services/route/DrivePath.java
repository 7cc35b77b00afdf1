// Stand-in for the AMap search SDK: a drive path, distance in metres, duration in seconds.
package com.amap.api.services.route;

public class DrivePath {
	private float distance;
	private long duration;

	DrivePath(float distance, long duration) {
		this.distance = distance;
		this.duration = duration;
	}

	public float getDistance() {
		return distance;
	}

	public long getDuration() {
		return duration;
	}
}
