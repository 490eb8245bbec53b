package com.selvavia.jiajiasdk.server.jiajia.entity;

/**
 * An image captcha: its id and the picture as a Base64 string.
 */
public class GetImagecaptchaEntity extends EmptyEntity {
	private String id;
	private String image;

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}
}
