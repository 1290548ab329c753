/*
 * Serializable holder of five string settings and one untyped list, filled only through setters
 * and read back unchanged.
 */
package com.library.xlmobi.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Dtoption implements Serializable{
    /**
     * The four strings below start as null and keep whatever text was set, so any numeric or
     * yes/no reading of them is left to the caller.
     */
    private String isDispathTimeAd;
    private String dispathTimeAdReword;
    private String dispathTimeAdhightastReword;
    private String ebaleTimes;
    private String dispathTimeInfo;
    /**
     * Elements are typed as Object, so serializing this holder only succeeds when every element
     * placed in the list is itself Serializable.
     */
    private ArrayList<Object> dispathTimeList;

	public String getDispathTimeInfo() {
		return dispathTimeInfo;
	}

	public void setDispathTimeInfo(String dispathTimeInfo) {
		this.dispathTimeInfo = dispathTimeInfo;
	}

    public String getIsDispathTimeAd() {
        return isDispathTimeAd;
    }

    public void setIsDispathTimeAd(String isDispathTimeAd) {
        this.isDispathTimeAd = isDispathTimeAd;
    }

    public String getDispathTimeAdReword() {
        return dispathTimeAdReword;
    }

    public void setDispathTimeAdReword(String dispathTimeAdReword) {
        this.dispathTimeAdReword = dispathTimeAdReword;
    }

    public String getDispathTimeAdhightastReword() {
        return dispathTimeAdhightastReword;
    }

    public void setDispathTimeAdhightastReword(String dispathTimeAdhightastReword) {
        this.dispathTimeAdhightastReword = dispathTimeAdhightastReword;
    }

    public String getEbaleTimes() {
        return ebaleTimes;
    }

    public void setEbaleTimes(String ebaleTimes) {
        this.ebaleTimes = ebaleTimes;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the result show up in
     * this holder.
     */
    public ArrayList<Object> getDispathTimeList() {
        return dispathTimeList;
    }

    public void setDispathTimeList(ArrayList<Object> dispathTimeList) {
        this.dispathTimeList = dispathTimeList;
    }
}
