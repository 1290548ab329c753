/*
 * State of one app download, stored as a DownloadDao row. DownloadStarter's Intent extras carry
 * the same values under matching names. ActionNames.toBundle copies the display, file, path, URL
 * and request fields into handler messages. DownloadCountdown looks the row up by package name to
 * read reportUrl.
 */
package com.library.xlmobi.entity;

/**
 * 下载记录：DownloadService的下载请求，DownloadDao中的一行.
 */
public class DownloadRecord {
	/**
	 * Lookup key for DownloadCountdown's find and delete calls on DownloadDao.
	 */
	private String packageName;
	/**
	 * Matches the adUnitId part of the ActionNames broadcast actions.
	 */
	private String adUnitId;
	private String url;
	private String filePath;
	/**
	 * Directory part of the destination; DownloadStarter sends AppConfig.downloadDir for it.
	 */
	private String savePath;
	private String fileName;
	/** 1 下载中, 2 等待, 3 已下载, 4 下载失败, 5 已安装 */
	private int downloadStatus = 1;
	/** 上报地址，即任务的pbkey，"0"表示不需要回调 */
	private String reportUrl;
	private String displayName;
	/**
	 * DownloadStarter always sends "GET" here and 0 for requestType.
	 */
	private String requestMethodName;
	/**
	 * This is copied into message bundles under the key "writecontent", not "content".
	 */
	private String content;
	private int requestType;
	private String requestAction;
	private int requestNum;
	private String responseContent;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public String getReportUrl() {
		return reportUrl;
	}

	public void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getRequestMethodName() {
		return requestMethodName;
	}

	public void setRequestMethodName(String requestMethodName) {
		this.requestMethodName = requestMethodName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public String getRequestAction() {
		return requestAction;
	}

	public void setRequestAction(String requestAction) {
		this.requestAction = requestAction;
	}

	public int getRequestNum() {
		return requestNum;
	}

	public void setRequestNum(int requestNum) {
		this.requestNum = requestNum;
	}

	public void setResponseContent(String responseContent) {
		this.responseContent = responseContent;
	}
}
