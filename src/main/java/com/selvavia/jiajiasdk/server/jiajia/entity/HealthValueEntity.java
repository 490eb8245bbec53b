package com.selvavia.jiajiasdk.server.jiajia.entity;

import java.util.List;

/**
 * Health readings of a device, of every type in one list.
 */
public class HealthValueEntity extends EmptyEntity {
	private List<Health> health;

	public List<Health> getHealth() {
		return health;
	}

	/**
	 * One reading. type names the measure; v1 and v2 are its values (v2 only for two-value
	 * measures such as blood pressure); createon is when it was taken.
	 */
	public static class Health {
		private String type;
		private String v1;
		private String v2;
		private String createon;

		public String getType() {
			return type;
		}

		public String getV1() {
			return v1;
		}

		public String getV2() {
			return v2;
		}

		public String getCreateon() {
			return createon;
		}
	}
}
