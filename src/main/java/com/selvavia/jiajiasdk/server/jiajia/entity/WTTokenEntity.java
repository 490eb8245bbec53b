package com.selvavia.jiajiasdk.server.jiajia.entity;

/**
 * An upload token and the uuid that goes with it.
 */
public class WTTokenEntity extends EmptyEntity {
	private String token;
	private String uuid;

	public String getToken() {
		return token;
	}

	public String getUuid() {
		return uuid;
	}
}
