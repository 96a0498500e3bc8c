package com.baidu.mapapi.map;

/**
 * Stand-in for Baidu's "my location" data: the point the map marks as the user's.
 */
public class MyLocationData {

	final double latitude;
	final double longitude;
	/**
	 * Never drawn here; Baidu's map turns its location arrow by it.
	 */
	final float direction;

	MyLocationData(double latitude, double longitude, float direction) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.direction = direction;
	}

	public static class Builder {

		private double latitude;
		private double longitude;
		private float direction;

		public Builder direction(float direction) {
			this.direction = direction;
			return this;
		}

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(latitude, longitude, direction);
		}
	}
}
