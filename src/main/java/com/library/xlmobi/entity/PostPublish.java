/*
 * Body of a user post sent by PublishActivity through ApiClient.publishPost. userid and unionid
 * are filled there from the WeChat user id and uun stored in AppPrefs.
 */
package com.library.xlmobi.entity;

/**
 * 用户发布的帖子。
 */
public class PostPublish {
	private String userid;
	private String unionid;
	private String title;
	private String content;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
