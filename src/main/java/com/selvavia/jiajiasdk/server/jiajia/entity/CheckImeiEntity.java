package com.selvavia.jiajiasdk.server.jiajia.entity;

/**
 * Reply to an IMEI check: the device type and the name the device goes by.
 */
public class CheckImeiEntity extends EmptyEntity {
	private String dtype;
	private String callname;

	public String getDtype() {
		return dtype;
	}

	public String getCallname() {
		return callname;
	}
}
