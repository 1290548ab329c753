/*
 * Share payload built from a task's data. Only shareLink has a setter, so the other fields are
 * filled by QdiDataToShareData.
 */
package com.library.xlmobi.entity;

import java.io.Serializable;

/**
 * 分享内容：标题、摘要、图标和分享链接。
 */
public class ShareData implements Serializable {
	private String title;
	private String content;
	private String icon;
	private String shareLink;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getIcon() {
		return icon;
	}

	public String getShareLink() {
		return shareLink;
	}

	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
	}

	// 由任务数据生成分享内容，链接取任务的分享链接
	public ShareData QdiDataToShareData(QdiData data) {
		ShareData shareData = new ShareData();
		shareData.title = data.getTitle();
		shareData.content = data.getContent();
		shareData.icon = data.getIcon();
		shareData.shareLink = data.getShare_link_url();
		return shareData;
	}
}
