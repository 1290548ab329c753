package com.library.xlmobi.entity.news;

/**
 * 一条新闻：标题、来源和时间。
 */
public class List {
	private String title;
	private String source;
	private String time;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
