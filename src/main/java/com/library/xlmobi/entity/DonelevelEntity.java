/*
 * It is Serializable so NewTaskActivity can read it back as an Intent extra. Entry i of level is
 * the status of task i.
 */
package com.library.xlmobi.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 新手任务三关的完成状态，"1" 为已完成。
 */
public class DonelevelEntity implements Serializable {
	private ArrayList<String> level;

	public ArrayList<String> getLevel() {
		return level;
	}

	public void setLevel(ArrayList<String> level) {
		this.level = level;
	}
}
