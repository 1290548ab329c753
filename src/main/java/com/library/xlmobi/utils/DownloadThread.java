/*
 * Worker for one block of a multithreaded download. It requests its byte range and writes the data
 * into the shared file at the same offsets, reporting each chunk to DownloadTask. It reports
 * status 0 while running and 1 when the block ends without cancellation. On an error it saves
 * progress and reports the error, so the block can resume from downLength.
 */
package com.library.xlmobi.utils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * DownloadTask的下载线程：用一次Range请求下载自己的一块，写入临时文件中该块的位置.
 */
public class DownloadThread extends Thread {

	private DownloadTask task;
	private URL url;
	private File file;
	private int blockSize;
	/**
	 * Bytes already written for this block. It serves as the resume offset and grows as data
	 * arrives.
	 */
	private int downLength;
	/** 从1开始，进度表中的threadid为threadId - 1 */
	private int threadId;

	public DownloadThread(DownloadTask task, URL url, File file, int blockSize, int downLength, int threadId) {
		this.task = task;
		this.url = url;
		this.file = file;
		this.blockSize = blockSize;
		this.downLength = downLength;
		this.threadId = threadId;
	}

	@Override
	public void run() {
		int id = threadId - 1;
		// 从保存的位置继续，最后一块到文件末尾为止
		int start = blockSize * id + downLength;
		// Example: blockSize 1000, threadId 3, downLength 200 and file length 2500 give start 2200
		// and end min(3000, 2500) - 1 = 2499. The product is computed as a long so it cannot
		// overflow before clamping.
		int end = (int) Math.min((long) blockSize * threadId, file.length()) - 1;
		HttpURLConnection connection = null;
		RandomAccessFile out = null;
		try {
			// start > end means the block is already complete, so no request is made and the block
			// is only marked done.
			if (start <= end) {
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				connection.setRequestProperty("Range", "bytes=" + start + "-" + end);
				InputStream in = connection.getInputStream();
				out = new RandomAccessFile(file, "rw");
				out.seek(start);
				byte[] buffer = new byte[8192];
				int len;
				// Cancellation is checked before each read, so the loop stops within one buffer of
				// a cancel.
				while (!task.isCancelled() && (len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					downLength += len;
					task.addDownloaded(len);
					task.onThreadProgress(id, downLength, 0);
				}
				out.close();
				in.close();
			}
			if (!task.isCancelled()) {
				// This is skipped on cancel, so this method never marks a cancelled block
				// complete.
				task.onThreadProgress(id, downLength, 1);
			}
		} catch (Exception e) {
			Logger.error(e);
			task.saveThreadProgress(id, downLength, 0);
			task.reportError();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				Logger.error(e);
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
