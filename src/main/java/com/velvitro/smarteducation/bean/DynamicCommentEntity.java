/*
 * Holds one comment on a post, with its author, text and time and the replies beneath it.
 */
package com.velvitro.smarteducation.bean;

import java.util.List;

/**
 * 动态的评论，带其下的回复
 */
public class DynamicCommentEntity {
	private String id;
	private String user_id;
	private String user_name;
	private String avatar;
	private String content;
	private String create_time;
	/**
	 * Replies sit one level down in a flat list, and each reply names whom it answers through its
	 * own parent fields instead of nesting further.
	 */
	private List<DynamicSonCommentEntity> secondComment;
	private boolean isDynamic;

	public String getId() {
		return id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public List<DynamicSonCommentEntity> getSecondComment() {
		return secondComment;
	}

	public void setDynamic(boolean isDynamic) {
		this.isDynamic = isDynamic;
	}
}
