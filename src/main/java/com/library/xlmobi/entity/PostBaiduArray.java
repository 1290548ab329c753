/*
 * Serializable description of one app entry, every attribute held as text.
 */
package com.library.xlmobi.entity;

import java.io.Serializable;

public class PostBaiduArray implements Serializable{

	private  String app_name;  // 应用的名称
	private String app_icon; // 应用图标
	private String app_desc; // 应用的描述信息
	/**
	 * Size is text rather than a number, so any comparison or arithmetic needs parsing by the
	 * reader.
	 */
	private String app_size; // 应用大小
	private String package_name;// 应用包名
	/**
	 * Reward is text as well; no conversion or range check happens here.
	 */
	private String reward_intergal; // 奖励积分


	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public String getApp_icon() {
		return app_icon;
	}

	public void setApp_icon(String app_icon) {
		this.app_icon = app_icon;
	}


	public String getApp_desc() {
		return app_desc;
	}

	public void setApp_desc(String app_desc) {
		this.app_desc = app_desc;
	}

	public String getApp_size() {
		return app_size;
	}

	public void setApp_size(String app_size) {
		this.app_size = app_size;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public String getReward_intergal() {
		return reward_intergal;
	}

	public void setReward_intergal(String reward_intergal) {
		this.reward_intergal = reward_intergal;
	}

}
