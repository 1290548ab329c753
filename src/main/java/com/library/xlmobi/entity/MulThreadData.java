/*
 * Progress row for one thread of a multithreaded download. threadid is zero-based, matching the
 * threadId - 1 that DownloadThread reports. downlength counts bytes from the start of that
 * thread's block, so the absolute resume offset is blockSize * threadid + downlength.
 */
package com.library.xlmobi.entity;

/**
 * 多线程下载中一个线程的进度：已下载的长度为该线程块内的长度，状态1表示该块已完成.
 */
public class MulThreadData {
	private int threadid;
	private int downlength;
	private int downloadstatu;
	private String downloadurl;

	public int getThreadid() {
		return threadid;
	}

	public void setThreadid(int threadid) {
		this.threadid = threadid;
	}

	public int getDownlength() {
		return downlength;
	}

	public void setDownlength(int downlength) {
		this.downlength = downlength;
	}

	public int getDownloadstatu() {
		return downloadstatu;
	}

	public void setDownloadstatu(int downloadstatu) {
		this.downloadstatu = downloadstatu;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}
}
