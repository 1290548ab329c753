/*
 * Holds user profile fields as raw strings. JsonParser.parseUserInfo fills them by matching
 * response keys to these names, which is why they keep underscore forms such as user_id and
 * age_section.
 */
package com.library.xlmobi.entity;

/**
 * 用户资料：interest 为逗号分隔的兴趣编号。
 */
public class Cuserinfo {
	private String user_id;
	private String gender;
	private String age_section;
	private String interest;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAge_section() {
		return age_section;
	}

	public void setAge_section(String age_section) {
		this.age_section = age_section;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}
}
