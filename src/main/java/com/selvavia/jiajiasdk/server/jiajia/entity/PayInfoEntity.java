package com.selvavia.jiajiasdk.server.jiajia.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A prepared payment order. err is empty when the order was created; the other fields are the
 * parameters handed to the payment app.
 */
public class PayInfoEntity {
	private String err;
	private String appid;
	private String partnerid;
	private String prepayid;
	private String noncestr;
	private String timestamp;
	@SerializedName("package")
	private String mPackage;
	private String sign;
	private String orderid;

	public String getErr() {
		return err;
	}

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getmPackage() {
		return mPackage;
	}

	public String getSign() {
		return sign;
	}

	public String getOrderid() {
		return orderid;
	}
}
