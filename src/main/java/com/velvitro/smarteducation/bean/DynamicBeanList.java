/*
 * Holds the body of one post, with its author id, text, time, like and comment counts, and
 * visibility.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;

/**
 * 动态内容
 */
public class DynamicBeanList implements Serializable {
	private String id;
	private String user_id;
	private String content;
	private String create_time;
	/**
	 * Of the two counters only praise_num has a setter, so it is the one count that can change
	 * after the object is built.
	 */
	private int praise_num;
	private int comment_num;
	/** 1 仅自己可见 */
	private int is_screen;

	public String getId() {
		return id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public int getPraise_num() {
		return praise_num;
	}

	public void setPraise_num(int praise_num) {
		this.praise_num = praise_num;
	}

	public int getComment_num() {
		return comment_num;
	}

	public int getIs_screen() {
		return is_screen;
	}
}
