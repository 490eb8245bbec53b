package com.selvavia.jiajiasdk.server.jiajia.entity;

import java.util.List;

/**
 * The settings stored for a device; callers read the first entry of the list.
 */
public class DeviceSettingEntity extends EmptyEntity {
	private List<DeviceSetting> devicesetting;

	public List<DeviceSetting> getDevicesetting() {
		return devicesetting;
	}

	/**
	 * Each switch is a string, "0" meaning off; openclosetime holds the power schedule.
	 */
	public static class DeviceSetting {
		private String rateswitch;
		private String stepswitch;
		private String defenseswitch;
		private String filterswitch;
		private String falldownswitch;
		private String dialpadswitch;
		private String openclosetime;

		public String getRateswitch() {
			return rateswitch;
		}

		public String getStepswitch() {
			return stepswitch;
		}

		public String getDefenseswitch() {
			return defenseswitch;
		}

		public String getFilterswitch() {
			return filterswitch;
		}

		public String getFalldownswitch() {
			return falldownswitch;
		}

		public String getDialpadswitch() {
			return dialpadswitch;
		}

		public String getOpenclosetime() {
			return openclosetime;
		}
	}
}
