/*
 * Plain holder for one expired task, with every field, including the end time and the cash amount,
 * kept as a raw string. JsonParser.parseClosedTasks fills a list of these from the "data" array by
 * matching keys to field names.
 */
package com.library.xlmobi.entity;

/**
 * 已过期的任务：标题、结束时间、错过的金额（以分计）和图标。
 */
public class ClostTaskData {
	private String title;
	private String endtime;
	private String cash;
	private String icon;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getCash() {
		return cash;
	}

	public void setCash(String cash) {
		this.cash = cash;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
