/*
 * Logged-in WeChat user as returned by the server. JsonParser.parseWxUser fills it by matching
 * response keys to these field names, so renaming a field breaks that mapping. All values,
 * including uun and unionidType, stay as raw strings.
 */
package com.library.xlmobi.entity;

/**
 * 微信联盟登录用户，uun 为 Base64 编码的 unionid。
 */
public class WXUser {
	private String user_id;
	private String nickname;
	private String headimgurl;
	private String uun;
	private String unionidType;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getUun() {
		return uun;
	}

	public void setUun(String uun) {
		this.uun = uun;
	}

	public String getUnionidType() {
		return unionidType;
	}

	public void setUnionidType(String unionidType) {
		this.unionidType = unionidType;
	}
}
