/*
 * Adds one utctime string to the inherited fields; it is stored and returned unchanged.
 */
package com.selvavia.jiajiasdk.server.jiajia.entity;

public class SubmitEntity extends EmptyEntity {
	
	private String utctime;

	public String getUtctime() {
		return utctime;
	}
	
	public void setUtctime(String utctime) {
		this.utctime = utctime;
	}
}
