/*
 * Holds one uri string alongside the inherited result and reason, and its toString prints all
 * three.
 */
package com.selvavia.jiajiasdk.server.jiajia.entity;

public class SendMessageEntity extends EmptyEntity {
	private String uri;

	public SendMessageEntity() {
	}

	public SendMessageEntity(String uri) {
		this.uri = uri;
	}

	@Override
	public String toString() {
		return "SendMessageEntity{" +
				"uri='" + uri + '\'' +
				", result='" + result + '\'' +
				", reason='" + reason + '\'' +
				'}';
	}
}
