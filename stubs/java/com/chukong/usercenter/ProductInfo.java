/*
 * Stand-in for the Chukong user center SDK's product record (com.chukong.usercenter), an outside
 * store billing service.
 */
package com.chukong.usercenter;

public final class ProductInfo {
	final String id;
	final String price;
	final String description;

	public ProductInfo(String id, String price, String description) {
		this.id = id;
		this.price = price;
		this.description = description;
	}
}
