package com.selvavia.jiajiasdk.server.jiajia.entity;

import java.util.List;

/**
 * The positions a device reported in a period. The key is spelled "postionlist".
 */
public class HisposEntity extends EmptyEntity {
	private List<Position> postionlist;

	public List<Position> getPostionlist() {
		return postionlist;
	}

	/**
	 * One reported position, kept as strings: x is the longitude, y the latitude.
	 */
	public static class Position {
		private String x;
		private String y;
		private String ptype;
		private String time;
		private String battery;

		public String getX() {
			return x;
		}

		public String getY() {
			return y;
		}

		public String getPtype() {
			return ptype;
		}

		public String getTime() {
			return time;
		}

		public String getBattery() {
			return battery;
		}
	}
}
