package com.selvavia.jiajiasdk.server.jiajia.entity;

import java.util.List;

/**
 * Chat messages of one conversation, with the server time of the reply.
 */
public class MessageEntity extends EmptyEntity {
	private List<Msgarray> msgarray;
	private String utctime;

	public List<Msgarray> getMsgarray() {
		return msgarray;
	}

	public String getUtctime() {
		return utctime;
	}

	/**
	 * One message: its id and its content, a JSON string.
	 */
	public static class Msgarray {
		private String msgid;
		private String content;

		public String getMsgid() {
			return msgid;
		}

		public String getContent() {
			return content;
		}
	}
}
