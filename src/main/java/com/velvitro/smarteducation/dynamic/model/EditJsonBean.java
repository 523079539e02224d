package com.velvitro.smarteducation.dynamic.model;

import com.velvitro.smarteducation.bean.DynamicCommentEntity;

import java.util.List;

/**
 * 评论列表（queryComment 的回复）
 */
public class EditJsonBean {
	private int status;
	private String msg;
	private List<DynamicCommentEntity> data;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public List<DynamicCommentEntity> getData() {
		return data;
	}
}
