/*
 * Holds one reply under a comment, linked to that comment and to the person answered through its
 * parent fields.
 */
package com.velvitro.smarteducation.bean;

/**
 * 评论下的回复：parent_id、parent_name 是被回复的人
 */
public class DynamicSonCommentEntity {
	private String id;
	private String user_id;
	private String user_name;
	private String parent_id;
	private String parent_name;
	/**
	 * parent_comment_id points to the comment the reply sits under, while parent_id names a
	 * person, so the two ids refer to different things.
	 */
	private String parent_comment_id;
	private String content;

	public String getId() {
		return id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getParent_id() {
		return parent_id;
	}

	public String getParent_name() {
		return parent_name;
	}

	public String getParent_comment_id() {
		return parent_comment_id;
	}

	public String getContent() {
		return content;
	}
}
