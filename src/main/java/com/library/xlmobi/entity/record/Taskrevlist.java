/*
 * One row of Ccashlog.taskrevlist. rev and addtime stay as the raw strings the server sends, so no
 * number or date parsing happens here.
 */
package com.library.xlmobi.entity.record;

/**
 * 一条任务收益记录：标题、金额（以分计）和时间。
 */
public class Taskrevlist {
	private String title;
	private String rev;
	private String addtime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRev() {
		return rev;
	}

	public void setRev(String rev) {
		this.rev = rev;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
}
