/*
 * Holds the details of one shop record as plain mutable fields: community name and address,
 * household, rent and price figures, coordinates, several per-channel amount fields, a courier id
 * and a list of ShopImageBean image groups. Every value, including the numeric-looking ones, is
 * kept as a String, so no parsing, rounding or range checking happens here and callers must
 * convert and validate. The setters and getters only store and return fields, and there is no
 * constructor, so any field never set stays null.
 */
package com.brasavo.waimai_send.domin;

import java.util.List;

public class ShopDetailBean {

	private String id;
	private String communityName;
	private String communityAddress;
	private String household;
	private String rent;
	private String housePrice;
	/**
	 * Coordinates are strings, so nothing checks that they are numeric or within valid latitude
	 * and longitude ranges, and either may be null when unset.
	 */
	private String longitude;
	private String latitude;
	/**
	 * No code here ties shopTotalAmount to the per-channel fields below; the total is not computed
	 * from elmAmount through otherAmount, so the stored values can disagree.
	 */
	private String shopTotalAmount;
	private String shopRent;
	private String elmAmount;
	private String meituanAmount;
	private String baiduAmount;
	private String koubeiAmount;
	private String otherAmount;
	private String orderAmount;
	private String courierId;
	/**
	 * Defaults to null, unlike the urls array in ShopImageBean, so callers that iterate it must
	 * check for null first.
	 */
	private List<ShopImageBean> shopList;

	public void setId(String id) {
		this.id = id;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public void setCommunityAddress(String communityAddress) {
		this.communityAddress = communityAddress;
	}

	public void setHousehold(String household) {
		this.household = household;
	}

	public void setRent(String rent) {
		this.rent = rent;
	}

	public void setHousePrice(String housePrice) {
		this.housePrice = housePrice;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setShopTotalAmount(String shopTotalAmount) {
		this.shopTotalAmount = shopTotalAmount;
	}

	public void setShopRent(String shopRent) {
		this.shopRent = shopRent;
	}

	public void setElmAmount(String elmAmount) {
		this.elmAmount = elmAmount;
	}

	public void setMeituanAmount(String meituanAmount) {
		this.meituanAmount = meituanAmount;
	}

	public void setBaiduAmount(String baiduAmount) {
		this.baiduAmount = baiduAmount;
	}

	public void setKoubeiAmount(String koubeiAmount) {
		this.koubeiAmount = koubeiAmount;
	}

	public void setOtherAmount(String otherAmount) {
		this.otherAmount = otherAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public void setCourierId(String courierId) {
		this.courierId = courierId;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list show up through
	 * getShopList.
	 */
	public void setShopList(List<ShopImageBean> shopList) {
		this.shopList = shopList;
	}

	public String getId() {
		return id;
	}

	public String getCommunityName() {
		return communityName;
	}

	public String getCommunityAddress() {
		return communityAddress;
	}

	public String getHousehold() {
		return household;
	}

	public String getRent() {
		return rent;
	}

	public String getHousePrice() {
		return housePrice;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getShopTotalAmount() {
		return shopTotalAmount;
	}

	public String getShopRent() {
		return shopRent;
	}

	public String getElmAmount() {
		return elmAmount;
	}

	public String getMeituanAmount() {
		return meituanAmount;
	}

	public String getBaiduAmount() {
		return baiduAmount;
	}

	public String getKoubeiAmount() {
		return koubeiAmount;
	}

	public String getOtherAmount() {
		return otherAmount;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public String getCourierId() {
		return courierId;
	}

	public List<ShopImageBean> getShopList() {
		return shopList;
	}

}
