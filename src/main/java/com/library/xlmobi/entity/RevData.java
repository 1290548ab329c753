/*
 * Serializable record of six text amounts, each set and read independently.
 */
package com.library.xlmobi.entity;

import java.io.Serializable;

public class RevData implements Serializable {
	private String invitefriend_rev;
	private String freeze_rev;
	/**
	 * total_rev is not computed from the other fields, so whether it matches them depends entirely
	 * on what was passed to the setters.
	 */
	private String total_rev;
	private String withdrawed_rev;
	private String normal_rev;
	private String lost_rev;
	public String getInvitefriend_rev() {
		return invitefriend_rev;
	}
	public void setInvitefriend_rev(String invitefriend_rev) {
		this.invitefriend_rev = invitefriend_rev;
	}
	public String getTotal_rev() {
		return total_rev;
	}
	public void setTotal_rev(String total_rev) {
		this.total_rev = total_rev;
	}
	public String getWithdrawed_rev() {
		return withdrawed_rev;
	}
	public void setWithdrawed_rev(String withdrawed_rev) {
		this.withdrawed_rev = withdrawed_rev;
	}
	public String getFreeze_rev() {
		return freeze_rev;
	}
	public void setFreeze_rev(String freeze_rev) {
		this.freeze_rev = freeze_rev;
	}
	public String getNormal_rev() {
		return normal_rev;
	}
	public void setNormal_rev(String normal_rev) {
		this.normal_rev = normal_rev;
	}
	public String getLost_rev() {
		return lost_rev;
	}
	public void setLost_rev(String lost_rev) {
		this.lost_rev = lost_rev;
	}
}
