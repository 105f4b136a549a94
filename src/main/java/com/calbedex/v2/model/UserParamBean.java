/*
 * Holds user-level values with plain getters and setters and a shallow clone; only the platform
 * user id getter rewrites what it returns.
 */
package com.calbedex.v2.model;

import android.text.TextUtils;

/**
 * DsStats v2 用户属性类
 */
public class UserParamBean implements Cloneable {
	/**
	 * Boxed Long, so it stays null until set, and unboxing it to a long without a check throws
	 * NullPointerException.
	 */
	private Long onlineTime;
	private int playerFriendsNum;
	private String roleId;
	private String userProperty;
	private String vGameUsersid;
	private String vPlatformUserId;
	private String vUsersid;

	@Override
	public UserParamBean clone() {
		UserParamBean paramBean = null;
		try {
			paramBean = (UserParamBean) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return paramBean;
	}

	public Long getOnlineTime() {
		return onlineTime;
	}

	/**
	 * Maps both null and "" to "", so callers can serialize it without a null check; after
	 * setvPlatformUserId(null) this returns "". The getter name drops the "v" prefix that the
	 * field and setter use.
	 */
	public String getPlatformUserId() {
		if (TextUtils.isEmpty(vPlatformUserId)) {
			return "";
		} else {
			return vPlatformUserId;
		}
	}

	public int getPlayerFriendsNum() {
		return playerFriendsNum;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getUserProperty() {
		return userProperty;
	}

	public String getvGameUsersid() {
		return vGameUsersid;
	}

	public String getvUsersid() {
		return vUsersid;
	}

	public void setOnlineTime(Long onlineTime) {
		this.onlineTime = onlineTime;
	}

	public void setPlayerFriendsNum(int playerFriendsNum) {
		this.playerFriendsNum = playerFriendsNum;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setUserProperty(String userProperty) {
		this.userProperty = userProperty;
	}

	public void setvGameUsersid(String vGameUsersid) {
		this.vGameUsersid = vGameUsersid;
	}
	
	public void setvPlatformUserId(String vPlatformUserId) {
		this.vPlatformUserId = vPlatformUserId;
	}
	
	public void setvUsersid(String vUsersid) {
		this.vUsersid = vUsersid;
	}
}
