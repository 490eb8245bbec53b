package com.selvavia.jiajiasdk.server.jiajia.entity;

import java.util.List;

/**
 * Records a device uploaded (call or SMS history). Each record's content is itself a JSON string.
 */
public class DeviceDataEntity extends EmptyEntity {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String content;

		public String getContent() {
			return content;
		}
	}
}
