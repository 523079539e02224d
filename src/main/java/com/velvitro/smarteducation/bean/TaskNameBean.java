/*
 * Holds a task id together with its person in charge and its executer and receiver lists. It is a
 * plain holder with direct getters and setters and no logic.
 */
package com.velvitro.smarteducation.bean;

import java.util.List;

public class TaskNameBean {
	private String task_id;
    private String charge_user_id;
    private String charge_user_name;
    private String charge_head_img;
    /**
     * These two lists have package-private access, so classes in the same package can read or
     * replace them without the setters; both are null until assigned.
     */
    List<TaskExecuter>task_executer_list;
    List<TaskReceiver>task_receiver_list;
	public String getTask_id() {
		return task_id;
	}
	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}
	public String getCharge_user_id() {
		return charge_user_id;
	}
	public void setCharge_user_id(String charge_user_id) {
		this.charge_user_id = charge_user_id;
	}
	public String getCharge_user_name() {
		return charge_user_name;
	}
	public void setCharge_user_name(String charge_user_name) {
		this.charge_user_name = charge_user_name;
	}
	public String getCharge_head_img() {
		return charge_head_img;
	}
	public void setCharge_head_img(String charge_head_img) {
		this.charge_head_img = charge_head_img;
	}
	public List<TaskExecuter> getTask_executer_list() {
		return task_executer_list;
	}
	public void setTask_executer_list(List<TaskExecuter> task_executer_list) {
		this.task_executer_list = task_executer_list;
	}
	public List<TaskReceiver> getTask_receiver_list() {
		return task_receiver_list;
	}
	public void setTask_receiver_list(List<TaskReceiver> task_receiver_list) {
		this.task_receiver_list = task_receiver_list;
	}
    

}
