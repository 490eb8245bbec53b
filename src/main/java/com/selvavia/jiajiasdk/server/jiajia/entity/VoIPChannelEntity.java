/*
 * Holds a channelName and channelKey pair as plain strings, stored and returned unchanged with no
 * validation. Either value is null until its setter is called.
 */
package com.selvavia.jiajiasdk.server.jiajia.entity;

public class VoIPChannelEntity extends EmptyEntity {
	private String channelName;
	private String channelKey;
	public String getChannelName() {
		return channelName;
	}
	
	public String getChannelKey() {
		return channelKey;
	}
	
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	
	public void setChannelKey(String channelKey) {
		this.channelKey = channelKey;
	}
}
