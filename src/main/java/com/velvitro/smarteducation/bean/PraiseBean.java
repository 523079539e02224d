/*
 * Holds one person who liked a post as a user id and a real name.
 */
package com.velvitro.smarteducation.bean;

/**
 * 点赞人
 */
public class PraiseBean {
	private String user_id;
	private String true_name;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}
}
