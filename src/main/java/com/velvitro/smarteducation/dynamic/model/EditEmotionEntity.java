package com.velvitro.smarteducation.dynamic.model;

/**
 * 要发送的评论：评论人、动态、提醒人，回复时的被回复人和所在评论
 */
public class EditEmotionEntity {
	private String userId;
	private String dynamicId;
	private String remindUserId;
	private String content;
	private String parentId;
	private String parentCommentId;
	private String commentId;
	private String parentName;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}

	public String getRemindUserId() {
		return remindUserId;
	}

	public void setRemindUserId(String remindUserId) {
		this.remindUserId = remindUserId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentCommentId() {
		return parentCommentId;
	}

	public void setParentCommentId(String parentCommentId) {
		this.parentCommentId = parentCommentId;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
}
