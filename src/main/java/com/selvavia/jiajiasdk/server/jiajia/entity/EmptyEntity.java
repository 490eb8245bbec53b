package com.selvavia.jiajiasdk.server.jiajia.entity;

/**
 * The result and reason every server reply carries; result "0" means success and reason is the
 * error code otherwise.
 */
public class EmptyEntity {
	protected String result;
	protected String reason;

	public EmptyEntity() {
	}

	public String getResult() {
		return result;
	}

	public String getReason() {
		return reason;
	}
}
