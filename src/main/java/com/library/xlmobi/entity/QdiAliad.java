/*
 * Serializable data holder for one listing entry, with many text attributes, an int, a boolean and
 * a list of strings. Nothing here parses, validates or links fields to each other: each setter
 * stores its argument as given and each getter returns it unchanged. Numeric-looking values such
 * as counts, sizes, rewards and times are Strings, so readers must parse them and handle null or
 * malformed text themselves.
 */
package com.library.xlmobi.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class QdiAliad implements Serializable {
	/**
	 * Each String field from here through iscurdoingtask starts as null until its setter runs.
	 */
	private String ad;
	private String icon;
	private String title;
	private String overtasknu;
	private String downloadednu;
	private String adprofile;
	private String appsize;
	private String clickbtnname;
	private String reward;
	private String curtasklevel;
	private String taskprofile;
	private String cpitasklevelprofile;
	private String appimgprofile;
	private String detailprofile;
	/**
	 * The URL fields are independent: setting one does not fill or check any other.
	 */
	private String apptargeturl;
	private String appclickurl;
	private String imapurl;
	private String searchkeyword;
	private String schemaURL;
	private String adtype;
	private String overtime;
	private String iscurdoingtask;
	/**
	 * Unlike the text fields, opertype is a primitive and reads as 0 when never set.
	 */
	private int opertype;

	private String callbacktype;
	private String pbkey;
	/**
	 * Same name as the flag held by the list holder in this package, but the two values are stored
	 * separately and never synced.
	 */
	private String is_bd_sdk;

	/**
	 * Null until set; the getter returns this same list, not a copy, so edits by a caller are seen
	 * by every other holder of the reference.
	 */
	private ArrayList<String> taskrewardlevelinfo;
	/**
	 * Defaults to false and is stored apart from imapurl, so turning the flag on does not require
	 * or set a URL.
	 */
	private boolean imapurlDisplay;

	public String getIs_bd_sdk() {
		return is_bd_sdk;
	}

	public void setIs_bd_sdk(String is_bd_sdk) {
		this.is_bd_sdk = is_bd_sdk;
	}

	public String getCallbacktype() {
		return callbacktype;
	}

	public void setCallbacktype(String callbacktype) {
		this.callbacktype = callbacktype;
	}

	public String getPbkey() {
		return pbkey;
	}

	public void setPbkey(String pbkey) {
		this.pbkey = pbkey;
	}

	/**
	 * Boolean getters use the is-prefix of the JavaBeans convention, so the property name is
	 * imapurlDisplay.
	 */
	public boolean isImapurlDisplay() {
		return imapurlDisplay;
	}

	public void setImapurlDisplay(boolean imapurlDisplay) {
		this.imapurlDisplay = imapurlDisplay;
	}

	/**
	 * Returns the raw int with no range check; any value passed to setOpertype is kept.
	 */
	public int getOpertype() {
		return opertype;
	}

	public void setOpertype(int opertype) {
		this.opertype = opertype;
	}

	public String getAd() {
		return ad;
	}
	public void setAd(String ad) {
		this.ad = ad;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getOvertasknu() {
		return overtasknu;
	}
	public void setOvertasknu(String overtasknu) {
		this.overtasknu = overtasknu;
	}
	public String getDownloadednu() {
		return downloadednu;
	}
	public void setDownloadednu(String downloadednu) {
		this.downloadednu = downloadednu;
	}
	public String getAdprofile() {
		return adprofile;
	}
	public void setAdprofile(String adprofile) {
		this.adprofile = adprofile;
	}
	public String getAppsize() {
		return appsize;
	}
	public void setAppsize(String appsize) {
		this.appsize = appsize;
	}
	public String getClickbtnname() {
		return clickbtnname;
	}
	public void setClickbtnname(String clickbtnname) {
		this.clickbtnname = clickbtnname;
	}
	public String getReward() {
		return reward;
	}
	public void setReward(String reward) {
		this.reward = reward;
	}
	public String getCurtasklevel() {
		return curtasklevel;
	}
	public void setCurtasklevel(String curtasklevel) {
		this.curtasklevel = curtasklevel;
	}
	public String getTaskprofile() {
		return taskprofile;
	}
	public void setTaskprofile(String taskprofile) {
		this.taskprofile = taskprofile;
	}
	public String getCpitasklevelprofile() {
		return cpitasklevelprofile;
	}
	public void setCpitasklevelprofile(String cpitasklevelprofile) {
		this.cpitasklevelprofile = cpitasklevelprofile;
	}
	public String getAppimgprofile() {
		return appimgprofile;
	}
	public void setAppimgprofile(String appimgprofile) {
		this.appimgprofile = appimgprofile;
	}
	public String getDetailprofile() {
		return detailprofile;
	}
	public void setDetailprofile(String detailprofile) {
		this.detailprofile = detailprofile;
	}
	public String getApptargeturl() {
		return apptargeturl;
	}
	public void setApptargeturl(String apptargeturl) {
		this.apptargeturl = apptargeturl;
	}
	public String getAppclickurl() {
		return appclickurl;
	}
	public void setAppclickurl(String appclickurl) {
		this.appclickurl = appclickurl;
	}
	public String getImapurl() {
		return imapurl;
	}
	public void setImapurl(String imapurl) {
		this.imapurl = imapurl;
	}
	public String getSearchkeyword() {
		return searchkeyword;
	}
	public void setSearchkeyword(String searchkeyword) {
		this.searchkeyword = searchkeyword;
	}
	public String getSchemaURL() {
		return schemaURL;
	}
	public void setSchemaURL(String schemaURL) {
		this.schemaURL = schemaURL;
	}
	public String getAdtype() {
		return adtype;
	}
	public void setAdtype(String adtype) {
		this.adtype = adtype;
	}
	public String getOvertime() {
		return overtime;
	}
	public void setOvertime(String overtime) {
		this.overtime = overtime;
	}

	public String getIscurdoingtask() {
		return iscurdoingtask;
	}
	public void setIscurdoingtask(String iscurdoingtask) {
		this.iscurdoingtask = iscurdoingtask;
	}

	public ArrayList<String> getTaskrewardlevelinfo() {
		return taskrewardlevelinfo;
	}

	public void setTaskrewardlevelinfo(ArrayList<String> taskrewardlevelinfo) {
		this.taskrewardlevelinfo = taskrewardlevelinfo;
	}
}
