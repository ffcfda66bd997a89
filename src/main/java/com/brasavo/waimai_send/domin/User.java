/*
 * Describes a user as an xUtils database entity: @Table maps it to the User table, and each
 * @Column field maps to a column of the same name. It also implements Serializable, so an instance
 * can be written with Java serialization. Apart from the int key, every field is a String,
 * including money and score, and the setters and getters only store and return values.
 */
package com.brasavo.waimai_send.domin;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "User")
public class User implements Serializable {

	@Id
	@NoAutoIncrement
	private int userId;// 用户id

	@Column(column = "username")
	private String username;// 用户账号名

	@Column(column = "nickname")
	private String nickname;// 用户昵称

	@Column(column = "image")
	private String image;// 用户头像

	@Column(column = "gender")
	private String gender;// 用户性别

	@Column(column = "mobile")
	private String mobile;// 用户电话号码

	/**
	 * The balance is kept as text, so any arithmetic needs parsing at the call site, and its
	 * format is whatever the caller set.
	 */
	@Column(column = "money")
	private String money;// 用户账号余额

	@Column(column = "postionname")
	private String postionname;// 骑手职位

	@Column(column = "score")
	private String score;// 用户评分

	@Column(column = "jobId")
	private String jobId;

	@Column(column = "orgId")
	private String orgId;// 所属机构ID

	@Column(column = "userState")
	private String userState;

	@Column(column = "userLevel")
	private String userLevel;// 骑手的等级 :骑士、骑神

	/**
	 * Stored as a String code, so comparisons against these values must use string equality rather
	 * than ==.
	 */
	@Column(column = "courierType")
	private String courierType;// 颜色：0红，1黄，2黑，3兰

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setPostionname(String postionname) {
		this.postionname = postionname;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public void setUserState(String userState) {
		this.userState = userState;
	}

	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}

	public void setCourierType(String courierType) {
		this.courierType = courierType;
	}

	public int getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	public String getGender() {
		return gender;
	}

	public String getScore() {
		return score;
	}

	public String getMobile() {
		return mobile;
	}

	public String getMoney() {
		return money;
	}

	public String getPostionname() {
		return postionname;
	}

	public String getJobId() {
		return jobId;
	}

	public String getImage() {
		return image;
	}

	public String getOrgId() {
		return orgId;
	}

	public String getUserState() {
		return userState;
	}

	public String getUserLevel() {
		return userLevel;
	}

	public String getCourierType() {
		return courierType;
	}

}
