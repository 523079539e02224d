/*
 * Groups one post of the feed: its body, its author as UserInfoList, its picture addresses, the
 * people who liked it and a fold state.
 */
package com.velvitro.smarteducation.bean;

import java.util.List;

/**
 * 一条动态：内容、发布人、图片、点赞人
 */
public class DynamicEntity {
	private DynamicBeanList dynamicList;
	private UserInfoList userInfoList;
	/**
	 * Pictures are kept as plain address strings, not as objects.
	 */
	private List<String> pictureList;
	private List<PraiseBean> praiseList;
	/** 0 收起，1 全文展开 */
	private int dynType;

	public DynamicBeanList getDynamicList() {
		return dynamicList;
	}

	public UserInfoList getUserInfoList() {
		return userInfoList;
	}

	public List<String> getPictureList() {
		return pictureList;
	}

	public List<PraiseBean> getPraiseList() {
		return praiseList;
	}

	public int getDynType() {
		return dynType;
	}

	/**
	 * setDynType is the only setter in this class, so the fold state is the one field a screen
	 * changes here.
	 */
	public void setDynType(int dynType) {
		this.dynType = dynType;
	}

	/** 发布人 */
	public static class UserInfoList {
		private String user_id;
		private String user_name;
		private String mobile_phone;
		private String avatar;

		public String getUser_id() {
			return user_id;
		}

		public String getUser_name() {
			return user_name;
		}

		public String getMobile_phone() {
			return mobile_phone;
		}

		public String getAvatar() {
			return avatar;
		}
	}
}
