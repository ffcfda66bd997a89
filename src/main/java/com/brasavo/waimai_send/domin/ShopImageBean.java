/*
 * Groups one image category with its image addresses, held both as a single urlString and as a
 * urls array.
 */
package com.brasavo.waimai_send.domin;

public class ShopImageBean {
	private String type;
	private String typeName;
	private String shopNum;
	private String urlString;
	/**
	 * Starts empty, so getUrls returns non-null until setUrls stores another array; urlString is
	 * never updated from it.
	 */
	private String[] urls = {};

	public void setType(String type) {
		this.type = type;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setShopNum(String shopNum) {
		this.shopNum = shopNum;
	}

	public void setUrlString(String urlString) {
		this.urlString = urlString;
	}

	public void setUrls(String[] urls) {
		this.urls = urls;
	}

	public String getType() {
		return type;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getShopNum() {
		return shopNum;
	}

	public String getUrlString() {
		return urlString;
	}

	public String[] getUrls() {
		return urls;
	}

}
