/*
 * Holds the reply's int status, its message and the list of posts, each post a DynamicEntity.
 */
package com.velvitro.smarteducation.bean;

import java.util.List;

/**
 * 动态列表（querydynamic 的回复）
 */
public class DynamicBean {
	private int status;
	private String msg;
	private List<DynamicEntity> data;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public List<DynamicEntity> getData() {
		return data;
	}
}
