/*
 * Serializable data holder for one listing entry: text attributes, a nested option block, a list
 * of integer target codes and several boolean flags. Every accessor stores or returns its value
 * unchanged, with no parsing, defaults or links between fields. Numeric-looking values are
 * Strings, so readers parse them; object fields stay null and booleans false until their setters
 * run.
 */
package com.library.xlmobi.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class QdiData implements Serializable {
	private String ad;
	private String content;
	private String domain;
	private String end_time;
	private String left_times;
	private String task_intro;
	private String title;
	private String icon;
	private String ad_shared_times; // 广告分享的次数
	private String ad_status;
	private String task_status;
	/**
	 * shareLink and share_link_url are two separate fields; setting one leaves the other
	 * unchanged.
	 */
	private String shareLink;
	private String exp_lv_percent;

	/**
	 * Nested option block, itself Serializable, so it travels with this entry when the entry is
	 * serialized.
	 */
	private Dtoption dtoption;

	/**
	 * The only list here, holding Integer codes rather than text; it is stored and returned by
	 * reference and is null until set.
	 */
	private ArrayList<Integer> sharetargettype;
	private String share_fri_words;

	/**
	 * The five boolean flags from here through sinaweibo are independent and default to false;
	 * nothing keeps them consistent with sharetargettype.
	 */
	private boolean wall;
	private boolean friend;

	private boolean qq; // QQ
	private boolean qzone; //QQ空间
	private boolean sinaweibo; // 新浪微博

	/**
	 * Text value, not a number; no arithmetic is done on it here.
	 */
	private String share_reveune;
	private String share_link_url; // 分享时对应的链接
	private String browser_reward;
	private String browser_times;
	/**
	 * Defaults to false and is stored apart from imapurl, so the flag and the URL can disagree.
	 */
	private boolean imapurlDisplay;
	private String imapurl;

	public Dtoption getDtoption() {
		return dtoption;
	}

	public void setDtoption(Dtoption dtoption) {
		this.dtoption = dtoption;
	}

	public String getImapurl() {
		return imapurl;
	}

	public void setImapurl(String imapurl) {
		this.imapurl = imapurl;
	}

	/**
	 * Uses the JavaBeans is-prefix for a boolean, giving the property name imapurlDisplay.
	 */
	public boolean isImapurlDisplay() {
		return imapurlDisplay;
	}

	public void setImapurlDisplay(boolean imapurlDisplay) {
		this.imapurlDisplay = imapurlDisplay;
	}

	public boolean isQq() {
		return qq;
	}

	public void setQq(boolean qq) {
		this.qq = qq;
	}

	public boolean isFriend() {
		return friend;
	}

	public void setFriend(boolean friend) {
		this.friend = friend;
	}

	public boolean isWall() {
		return wall;
	}

	public void setWall(boolean wall) {
		this.wall = wall;
	}

	public boolean isQzone() {
		return qzone;
	}

	public void setQzone(boolean qzone) {
		this.qzone = qzone;
	}

	public boolean isSinaweibo() {
		return sinaweibo;
	}

	public void setSinaweibo(boolean sinaweibo) {
		this.sinaweibo = sinaweibo;
	}

	/**
	 * Returns the stored list itself, so changes made through the result alter this entry.
	 */
	public ArrayList<Integer> getSharetargettype() {
		return sharetargettype;
	}

	public void setSharetargettype(ArrayList<Integer> sharetargettype) {
		this.sharetargettype = sharetargettype;
	}

	public String getShare_fri_words() {
		return share_fri_words;
	}

	public void setShare_fri_words(String share_fri_words) {
		this.share_fri_words = share_fri_words;
	}

	public String getExp_lv_percent() {
		return exp_lv_percent;
	}

	public void setExp_lv_percent(String exp_lv_percent) {
		this.exp_lv_percent = exp_lv_percent;
	}

	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getAd_status() {
		return ad_status;
	}
	public void setAd_status(String ad_status) {
		this.ad_status = ad_status;
	}
	public String getAd() {
		return ad;
	}
	public void setAd(String ad) {
		this.ad = ad;
	}

	public String getAd_shared_times() {
		return ad_shared_times;
	}
	public void setAd_shared_times(String ad_shared_times) {
		this.ad_shared_times = ad_shared_times;
	}
	public String getBrowser_reward() {
		return browser_reward;
	}
	public void setBrowser_reward(String browser_reward) {
		this.browser_reward = browser_reward;
	}
	public String getBrowser_times() {
		return browser_times;
	}
	public void setBrowser_times(String browser_times) {
		this.browser_times = browser_times;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getLeft_times() {
		return left_times;
	}
	public void setLeft_times(String left_times) {
		this.left_times = left_times;
	}
	public String getShare_link_url() {
		return share_link_url;
	}
	public void setShare_link_url(String share_link_url) {
		this.share_link_url = share_link_url;
	}
	public String getShare_reveune() {
		return share_reveune;
	}
	public void setShare_reveune(String share_reveune) {
		this.share_reveune = share_reveune;
	}
	public String getTask_intro() {
		return task_intro;
	}
	public void setTask_intro(String task_intro) {
		this.task_intro = task_intro;
	}
	public String getTask_status() {
		return task_status;
	}
	public void setTask_status(String task_status) {
		this.task_status = task_status;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getShareLink() {
		return shareLink;
	}
	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
	}
}
