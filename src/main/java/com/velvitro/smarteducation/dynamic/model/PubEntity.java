package com.velvitro.smarteducation.dynamic.model;

/**
 * 动态接口的回复：状态和信息
 */
public class PubEntity {
	private int status;
	private String msg;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}
}
