/*
 * Carries one history entry as String fields with plain setters and getters; createTime and state
 * are stored as given and never parsed.
 */
package com.brasavo.waimai_send.domin;

public class ShopHistoryBean {
	private String id;
	private String communityName;
	private String createTime;
	private String state;
	/**
	 * Nothing links this to state; it is stored and returned as given, and stays null when never
	 * set.
	 */
	private String refuseReason;

	public void setId(String id) {
		this.id = id;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setRefuseReason(String refuseReason) {
		this.refuseReason = refuseReason;
	}

	public String getId() {
		return id;
	}

	public String getCommunityName() {
		return communityName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getState() {
		return state;
	}

	public String getRefuseReason() {
		return refuseReason;
	}

}
