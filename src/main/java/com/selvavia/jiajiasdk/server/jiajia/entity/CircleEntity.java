package com.selvavia.jiajiasdk.server.jiajia.entity;

import java.util.List;

/**
 * The fences of a device. The list is null until the reply holds one.
 */
public class CircleEntity extends EmptyEntity {
	private List<Circle> circle;

	public List<Circle> getCircle() {
		return circle;
	}

	/**
	 * One round fence, kept as strings: x is the longitude, y the latitude, radius in metres.
	 */
	public static class Circle {
		private String id;
		private String name;
		private String radius;
		private String x;
		private String y;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getRadius() {
			return radius;
		}

		public String getX() {
			return x;
		}

		public String getY() {
			return y;
		}
	}
}
