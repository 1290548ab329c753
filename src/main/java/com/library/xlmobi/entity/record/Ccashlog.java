/*
 * Server response for the income screen. IncomePresenterImpl parses the whole reply into it with
 * fastjson, so the setter names must match response keys such as current_day_task and taskrevlist.
 * It groups today's task figures, the revenue and experience summaries, and one page of per-task
 * revenue rows.
 */
package com.library.xlmobi.entity.record;

import com.library.xlmobi.entity.ExpData;
import com.library.xlmobi.entity.RevData;

import java.util.List;

/**
 * 现金记录：今日任务收益、收益汇总、经验等级和收益记录列表。
 */
public class Ccashlog {
	private CurrentDayTask current_day_task;
	private RevData rev_data;
	private ExpData exp_data;
	/**
	 * Holds one page of rows; IncomePresenterImpl requests pages of 20.
	 */
	private List<Taskrevlist> taskrevlist;

	public CurrentDayTask getCurrent_day_task() {
		return current_day_task;
	}

	public void setCurrent_day_task(CurrentDayTask current_day_task) {
		this.current_day_task = current_day_task;
	}

	public RevData getRev_data() {
		return rev_data;
	}

	public void setRev_data(RevData rev_data) {
		this.rev_data = rev_data;
	}

	public ExpData getExp_data() {
		return exp_data;
	}

	public void setExp_data(ExpData exp_data) {
		this.exp_data = exp_data;
	}

	public List<Taskrevlist> getTaskrevlist() {
		return taskrevlist;
	}

	public void setTaskrevlist(List<Taskrevlist> taskrevlist) {
		this.taskrevlist = taskrevlist;
	}

	// 今日任务：正常收益、冻结收益、转发数和浏览数
	public static class CurrentDayTask {
		private String normal_rev;
		private String freeze_rev;
		private String share_total;
		private String browse_total;

		public String getNormal_rev() {
			return normal_rev;
		}

		public void setNormal_rev(String normal_rev) {
			this.normal_rev = normal_rev;
		}

		public String getFreeze_rev() {
			return freeze_rev;
		}

		public void setFreeze_rev(String freeze_rev) {
			this.freeze_rev = freeze_rev;
		}

		public String getShare_total() {
			return share_total;
		}

		public void setShare_total(String share_total) {
			this.share_total = share_total;
		}

		public String getBrowse_total() {
			return browse_total;
		}

		public void setBrowse_total(String browse_total) {
			this.browse_total = browse_total;
		}
	}
}
