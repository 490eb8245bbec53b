package com.selvavia.jiajiasdk.server.jiajia.entity;

/**
 * One payment option: its type code, price and description.
 */
public class PayTypeEntity {
	private String ptype;
	private String price;
	private String desc;

	public String getPtype() {
		return ptype;
	}

	public String getPrice() {
		return price;
	}

	public String getDesc() {
		return desc;
	}
}
