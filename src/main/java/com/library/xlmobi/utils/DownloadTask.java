/*
 * Downloads one URL into a file using five worker slots of DownloadThread, resuming from
 * per-thread progress that DownloadDao saves. The constructor prepares an HttpURLConnection.
 * execute sends the request, and prepareDownload reads the content length, sums the saved progress
 * and splits the size into equal blocks. downloadFile then preallocates a ".tmp" file, rebuilds
 * the thread records when their count is wrong, and starts a worker for each unfinished block.
 * Workers report back through addDownloaded and onThreadProgress. completeIfFinished renames the
 * temp file once the DAO marks all records done, and errors reach the handler once through
 * reportError.
 */
package com.library.xlmobi.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.library.xlmobi.config.AppConfig;
import com.library.xlmobi.db.DownloadDao;
import com.library.xlmobi.entity.ActionNames;
import com.library.xlmobi.entity.DownloadRecord;
import com.library.xlmobi.entity.MulThreadData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadTask
{
	/**
	 * Stays true until reportError first runs, so the error is dispatched only once.
	 */
	boolean pending = true;
	private File targetFile;
	private int blockSize;
	private DownloadDao downloadDao;
	/**
	 * Content-Length taken from prepareDownload; it stays 0 when the response code is outside
	 * 200–399.
	 */
	private int fileSize = 0;
	/**
	 * Atomic because workers add to it concurrently; it starts as the sum of the saved per-thread
	 * lengths.
	 */
	private AtomicInteger downloadedSize = new AtomicInteger(0);
	/**
	 * Set when progress starts and passed as the length to each onProgress call.
	 */
	private int totalSize = 0;
	private Context context = null;
	/**
	 * Its length, five, fixes both the number of blocks and how many saved records count as a
	 * usable history.
	 */
	private DownloadThread[] threads;
	/**
	 * Per-thread records from the DAO; after downloadFile, record i goes with slot i.
	 */
	ArrayList<MulThreadData> threadInfos;
	
	private Handler handler = null;
	/**是否发生错误*/
	private boolean hasError = false;
	/**要访问的URL地址*/
	private URL url = null;
	/**要访问的url的字符串*/
	private String downloadUrl = null;
	/**HTTP链接*/
	private HttpURLConnection connection = null;
	/**连接超时时间*/
	private int connectTimeout = 10000;
	/**读取数据超时间时间*/
	private int readTimeout = 10000;
	/**http操作通信方式*/
	private String requestMethod = "GET";
	/**请求类型*/
	private int requestType = 0;
	/**扩展参数*/
	private String extraParam = null;
	/**下载文件的保存路径*/
	private String savePath = null;
	/**下载文件保存的文件名*/
	private String fileName = null;
	/**log的tag*/
	private String logTag = "XlmobiNet";
	/**最大线程数*/
	private int maxThreads = 20;
	/**错误代码*/
	private int errorCode = -1;
	/**请求动作*/
	private String requestAction = null;
	/**错误消息*/
	private String message = null;
	/**查看进度标志*/
	private boolean progressEnabled = false;
	
	private String displayName = null;
	
	private int mode = 1;
	
	private String adUnitId;
	
	private int requestNum = 0;
	
	/**
	 * initConnection runs here, so an empty or malformed URL is already recorded in hasError and
	 * message before execute is called.
	 */
	public DownloadTask(Handler handler, String downloadUrl, int requestType, String displayName, String requestAction, int requestNum, Context context, String adUnitId){
		super();
		this.handler = handler;
		this.downloadUrl = downloadUrl;
		this.requestType = requestType;
		this.displayName = displayName;
		this.requestAction = requestAction;
		this.requestNum = requestNum;
		this.context = context;
		this.adUnitId = adUnitId;
		downloadDao = DownloadDao.getInstance(context);
		threads = new DownloadThread[5];
		Logger.info(logTag, "XlmobiNet()");
		initConnection();
	}
	
	/**取消下载*/
	private boolean cancelled;
	/**
	 * Synchronized so the flag is visible to other threads calling isCancelled.
	 */
	public synchronized void cancel(){
		this.cancelled = true;
	}
	
	public synchronized boolean isCancelled(){
		return cancelled;
	}
	
	/**
	 * Progress callbacks are sent only after this has been called.
	 */
	public void enableProgress(){
		this.progressEnabled = true;
	}
	
	/**
	 * Implemented by the caller and set through the static setProgressListener, so one listener
	 * receives events for every task, each tagged with its URL.
	 */
	public interface ProgressListener {
		
        public void onStart(String url);
        public void onProgress(float received,float length, String url);
        public void onFinish(String url);
	}
	
	/**
	 * A blank URL sets code 100000 without opening anything. Otherwise a connection is opened,
	 * through a fixed HTTP proxy when DeviceInfo.isWap is true, but the request is sent only at
	 * the first getResponseCode call.
	 */
	private void initConnection()
	{
		try
		{
			Logger.info(logTag, "init()");
			if(downloadUrl == null || "".equals(downloadUrl.trim()))
			{
				hasError = true;
				errorCode = 100000;
				message = "LMError:下载地址为空!";
			}
			else
			{
				Logger.info(logTag, "init() -- the url is:" + downloadUrl);
				url = new URL(downloadUrl);
				if(! DeviceInfo.isWap(context)){
					connection = (HttpURLConnection) url.openConnection();
				}else{
					Proxy p = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));
					connection = (HttpURLConnection) url.openConnection(p);
				}
				connection.setInstanceFollowRedirects(true);
		        connection.setConnectTimeout(this.connectTimeout);
		        connection.setReadTimeout(this.readTimeout);
		        connection.setRequestMethod(this.requestMethod);
		        connection.addRequestProperty("Content-Type", "application/x-wwww-form-urlencoded");			        
		     }
		}
		catch(MalformedURLException e)
		{
			Logger.error(e);
			hasError = true;
			errorCode = 100001;
			message = "LMError:与服务器建立连接失败!";
		}
		catch(IOException e)
		{
			Logger.error(e);
			hasError = true;
			errorCode = 100001;
			message = "LMError:与服务器建立连接失败!";
		}
	}

	/**
	 * Every failure here is printed and passed on to execute, including the unknown-size
	 * RuntimeException.
	 */
	private void prepareDownload() throws UnsupportedEncodingException, IOException, Exception{

		Logger.debug(logTag, "11111:" + downloadUrl);
		try {
			// The first getResponseCode call sends the request; the later call in execute reads
			// the same response.
			int responseCode=this.connection.getResponseCode();
			
			Logger.debug(logTag, "11111:" + responseCode);
			if(responseCode >= 200 && responseCode < 400){
				fileSize = this.connection.getContentLength();
				Logger.debug(logTag, "11111:" + fileSize);
				// A missing length (-1) or a zero length aborts with a RuntimeException, which
				// execute maps to 100006.
				if(fileSize <= 0) throw new RuntimeException("Unkown file size ");
				Logger.debug(logTag, "222:");
				
				targetFile = new File(AppConfig.downloadDir, fileName);
				Logger.debug(logTag, "333:");
				// Records left by an earlier run for the same URL; summing their lengths tells the
				// download how much is already on disk.
				threadInfos = this.downloadDao.getThreadInfos(downloadUrl);
				Logger.debug(logTag, "44:");
				for (int i = 0; i < threadInfos.size(); i++) {
					Logger.debug(logTag, "44:" + threadInfos.get(i).getDownlength());
					this.downloadedSize.getAndAdd(threadInfos.get(i).getDownlength());
				}
				
				Logger.debug(logTag, "55:");
				Logger.info(logTag, "已经下载的长度:" + downloadedSize);
				// Ceiling division so the blocks cover the whole file: for a fileSize of 10003,
				// 10003 % 5 = 3, so blockSize = 2000 + 1 = 2001.
				blockSize = (fileSize % threads.length) == 0 ? fileSize / threads.length : fileSize / threads.length + 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		Logger.debug(logTag, "this.block:" + blockSize + " this.fileSize:" + fileSize +" this.downloadSize:" + downloadedSize);
	}
	
	/**
	 * Runs the request on the calling thread, so it must not be the main thread. Only the generic
	 * Exception branch leaves hasError unchanged. An error left in hasError is reported through
	 * reportError at the end.
	 */
	public void execute(){
		Logger.info(logTag, "run()");
        if(! hasError)
        {
	        try
	        {	
	        	this.prepareDownload();
	        	
	        	int responseCode=this.connection.getResponseCode();
	        	Logger.debug(logTag, "run() -- the responseCode is:" + responseCode);
	        	
	        	// 2xx and 3xx responses download; any other status is turned into an error here.
	        	if(responseCode >= 200 && responseCode < 400){
	        		this.downloadFile();	        		
	        	}else{
	        		this.buildErrorMessage(responseCode, null);
	        		// hasError is not set on this path, but pending becomes false, so the check at
	        		// the end does not dispatch a second time.
	        		this.reportError();
	        	}
	        }
	        catch(SocketTimeoutException e)
	        {
	        	Logger.debug(logTag, "SocketTimeoutException");
	        	Logger.error(e);
	        	// A socket timeout is reported with the gateway-timeout text.
	        	this.buildErrorMessage(HttpURLConnection.HTTP_GATEWAY_TIMEOUT, null);
	            hasError = true;
	        }
	        catch(SocketException e)
	        {
	        	Logger.debug(logTag, "SocketException");
	        	this.buildErrorMessage(100002, null);
	            Logger.error(e);
	            hasError = true;
	        }        
	        catch (UnsupportedEncodingException e) {
	        	Logger.debug(logTag, "UnsupportedEncodingException");
	        	Logger.error(e);
	        	this.buildErrorMessage(100003, null);
	            hasError = true;
			}
	        catch(IOException e)
	        {         	
	        	Logger.debug(logTag, "IOException");
	        	this.buildErrorMessage(100005, null);
	            Logger.error(e);
	            hasError = true;
	        } 
	        catch(RuntimeException e)
	        {
	        	Logger.debug(logTag, "RuntimeException");
	        	// Passes the exception so its own message becomes the text, for example the
	        	// unknown-size message from prepareDownload.
	        	this.buildErrorMessage(100006, e);
	            Logger.error(e);
	            hasError = true;
	        }
	        catch(Exception e)
	        {
	            Logger.error(e);
	            this.buildErrorMessage(100030, e);
	        }
		}
		// Every path disconnects the connection, whether or not an error was found.
		if(hasError) this.reportError();
		if(connection != null) connection.disconnect();
	}
	
	/**
	 * 函数描述：设置扩展参数.
	 * @param extraParam 扩展参数.
	 * @return void.
	 */
    public void setExtraParam(String extraParam){
    	this.extraParam = extraParam;
    }
    
	/**
	 * 函数描述：设置下载文件的保存路径.
	 * @param savePath 保存路径.
	 * @return void.
	 */
    public void setSavePath(String savePath){
    	this.savePath = savePath;
    }    
    
	/**
	 * 函数描述：设置文件保存的文件名.
	 * @param fileName 文件名.
	 * @return void.
	 */
    public void setFileName(String fileName){
    	this.fileName = fileName;
    }
	/**
	 * 函数描述：实现下载的过程.
	 * @throws IOException.
	 * @throws RuntimeException.
	 * @throws FileNotFoundException.
	 */    
	private void downloadFile() throws IOException, RuntimeException, FileNotFoundException
	{
		try
		{
			RandomAccessFile tempFileAccess=null;
			Logger.info(logTag, "download() -- the savePath is:" + savePath);
			if(savePath == null || "".equals(savePath.trim()))
				throw new RuntimeException("LMError:下载文件保存的路径为空!");
			
			File saveDir = new File(savePath);
			if(! saveDir.exists())
			{
				Logger.info(logTag, "download() -- the savePath is not exist ,start create..");
				saveDir.mkdirs();
				Logger.info(logTag, "download() -- the savePath is not exist ,create success.. exist is:" + saveDir.exists());
			}
			
			Logger.info(logTag, "download() -- the savePath exist is:" + saveDir.exists());
			if(fileName == null || "".equals(fileName.trim()))
				throw new RuntimeException("LMError:下载文件保存的文件名为空!");
			
			if(this.connection.getInputStream() == null){
				throw new RuntimeException("LMError:从服务器端获取数据出错!");
			}	

			Logger.info(logTag, "download() -- the fileName is:" + fileName); 

			// Workers write into fileName + ".tmp" inside savePath, and the file is renamed only
			// on completion.
			final File tempFile= new File(saveDir,fileName+ ".tmp");
			tempFileAccess=new RandomAccessFile(tempFile,"rw");
			if (fileSize>0)
			{   
				// The file is preallocated to its full size so each worker can write its block at
				// its own offset.
				tempFileAccess.setLength(fileSize);
			}
			tempFileAccess.close();
			
			// Saved history is reused only when there is one record per slot. Otherwise five
			// zeroed records with ids 0–4 replace it and the downloaded count resets, so a partial
			// history restarts from zero.
			if(threadInfos.size() != threads.length){
				threadInfos.clear();
				for (int i = 0; i < this.threads.length; i++) {
					MulThreadData info = new MulThreadData();
					info.setDownlength(0);
					info.setDownloadstatu(0);
					info.setDownloadurl(downloadUrl);
					info.setThreadid(i);
					threadInfos.add(info);
				}
				this.downloadedSize.set(0);
			}
			
			for (int i = 0; i < threadInfos.size(); i++) {
				Logger.info(logTag, threadInfos.get(i).getThreadid() + ":" + threadInfos.get(i).getDownloadstatu() + ":" + threadInfos.get(i).getDownlength());
			}
			Logger.info(logTag, "this.downloadSize:" + downloadedSize + ":this.fileSize" + fileSize);
			
			// Old rows for the URL are removed first, so a later save leaves exactly the current
			// records.
			downloadDao.deleteThreadInfos(downloadUrl);
			
			// When the saved lengths already reach fileSize, the file is finalized at once; the
			// loop below then starts no worker, because its downloadedSize check fails.
			if(downloadedSize.get() >=fileSize){
				
				finalizeDownload();
				
			}else{
								
				downloadDao.saveThreadInfos(threadInfos);
				notifyProgress(0, fileSize);	
			}
			
			for(int i = 0; i < this.threads.length; i++){
				
				// A slot gets a worker only when its saved length is below blockSize. The worker
				// receives that length as its resume offset and an id one greater than its index.
				if(threadInfos.get(i).getDownlength() < blockSize && downloadedSize.get()<fileSize){
					threads[i] = new DownloadThread(this, this.url, 
					tempFile, blockSize, threadInfos.get(i).getDownlength(), i + 1);
					// Priority 7 is above the default thread priority of 5.
					threads[i].setPriority(7);
					threads[i].start();
				}else{
					threads[i] = null;
				}
			}
			
		}catch(Exception e){
			
			// A setup failure marks the task cancelled and reports through reportError, so execute
			// sees no exception from here.
			this.buildErrorMessage(100006, null);
			this.cancel();
			this.reportError();
			e.printStackTrace();
		}
	}
	
	/**
	 * 函数描述：创建错误信息.
	 * @param status 错误代码.
	 * @param data 附加数据.
	 */
	private void buildErrorMessage(int status, Object data)
	{
		// Maps a status to text, then stores errorCode and message. Codes 100007 and 100008 leave
		// message null.
		String message = null;
		switch(status)
		{
			case HttpURLConnection.HTTP_NOT_FOUND:
				message = "LMError:访问路径出错!";
				break;
			case HttpURLConnection.HTTP_FORBIDDEN:
				message = "LMError:亲，连接服务出错！\r\n请求被服务器禁止!";
				break;
			case -1:
				message = "LMError:服务器响应出错!";
				break;
			case HttpURLConnection.HTTP_INTERNAL_ERROR:
				message = "LMError:服务器出错!";
				break;
			case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
			case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
				message = "LMError:网络连接超时!";
				break;
			case 100002:
				message = "LMError:亲，下载失败！\r\n网络出现异常!";
				break;
			case 100003:
				message = "LMError:亲，下载失败！\r\n字符编码出错!";
				break;
			case 100006:
				message = "LMError:未知错误!";
				if(data != null){
					// data must be a RuntimeException here, since it is cast.
					message = ((RuntimeException) data).getMessage();
				}
				else{
					// errorCode is assigned only after the switch, so this appends the previous
					// code, not 100006.
					message += " ErrorCode:" + this.errorCode;
				}
				break;			
			case 100007:
			case 100008:
				break;
			case 100009:
				message = "LMError:亲，下载失败！\r\n请求的地址端口号有错误!";
				break;
			case 100005:
				message = "LMError:亲，下载失败！\r\n操作文件出错!";
				break;
			case 100010:
				message = "LMError:亲，下载失败！\r\n内存卡空间不足!";
				if(data != null){
					message = String.valueOf(data);
				}
				break;
			case 100015:
				message = "LMError:下载数据失败!";
				if(data!=null){
					message = String.valueOf(data);
				}
				break;
			case 100030:
				message = "LMError:未知错误!";
				break;
			default:
				// Unlisted codes keep their number in the text.
				message = "LMError:未知错误! ErrorCode:" + status;
				break;
		}
		this.errorCode = status;
		this.message = message;
        Logger.info(logTag, "handlerMessage() -- the responseContent:" + this.message);
	}
	
	/**
	 * 函数描述：设置请求的通信方式.
	 * @param requestMethodName 请求方式.
	 * @return void.
	 */
	public void setRequestMethod(String requestMethodName)
	{
		Logger.info(logTag, "setRequestMethodName() -- the requestMethodName is:" + String.valueOf(requestMethodName).toUpperCase());
		// GET or POST in any case is accepted and stored as given. The connection's method was
		// already set in the constructor, so a later call changes only the value recorded in
		// buildRecord.
		if(requestMethodName == null || (!requestMethodName.trim().toUpperCase().equals("GET")  && ! requestMethodName.toUpperCase().trim().equals("POST")))
			throw new RuntimeException("LMError:http请求服务器方式不合法!");
		
		this.requestMethod = requestMethodName;
	}	
	
	public void addDownloaded(int size){
		// Called by workers with byte counts as they arrive.
		this.downloadedSize.getAndAdd(size);
	}
	
    /**
     * 多线程缓存进度显示.
     * @param threadid 线程id.
     * @param downLength 已经下载长度.
     * @param status 状态，为1时保存进度并检查是否完成.
     */
    public void onThreadProgress(int threadid,int downLength,int status) {
        
    	// Every call sends the overall downloaded count; status 1 also saves this thread's length
    	// and checks whether all threads are done.
    	this.notifyProgress(1, downloadedSize.get());
        if(status == 1){
        	this.saveThreadProgress(threadid,downLength,status);
        	this.completeIfFinished();
        	}
    }
    /**
     * 更新缓存状态
     * @param threadid
     * @param downLength
     * @param status
     */
    public synchronized void saveThreadProgress(int threadid,int downLength,int status){
    	
    	// Persists one thread's length and status for resuming.
    	downloadDao.updateThreadProgress(downloadUrl, threadid, downLength, status);
    }
    /**
     * 当某个异常导致下载不能完成时，通知客户端，只通知一次.
     */
    public synchronized void reportError() {
    	
    	if(pending){
    		pending = false;
    		// Rebuilding with 100006 replaces any earlier text. For example, after
    		// buildErrorMessage(404) the dispatched code is 100006 with the message "LMError:未知错误!
    		// ErrorCode:404".
    		this.buildErrorMessage(100006, null);
    		this.hasError = true;
        	DownloadRecord record = buildRecord();
        	ActionNames.dispatch(this.errorCode, this.handler, this.message, record);
    	}
    	
    }

    public synchronized void completeIfFinished() {
    	
    	// The DAO decides completion from the saved records for this URL.
    	boolean isFinish = this.downloadDao.isFinished(downloadUrl);
    	
    	Logger.info(logTag, "isFinish" + isFinish);
    	if(isFinish){
    		
			File saveDir = new File(savePath);
			File tempFile= new File(saveDir,fileName+ ".tmp");
		    File savedFile= new File(saveDir, fileName);
			Logger.info(logTag, "download() -- f is:" + savedFile.getAbsolutePath());
			
			try{
					
				// The existing target is deleted before renaming; the result of renameTo is
				// ignored.
				if(savedFile.exists()){
					savedFile.delete();
					
					}
				tempFile.renameTo(savedFile);
				}catch(Exception e){
					e.printStackTrace();
				}
	
				// 100008 signals completion; message keeps whatever it last held.
				this.errorCode = 100008;
				notifyProgress(2, 0);	
				// Removing the records lets a later download of the same URL start fresh.
				downloadDao.deleteThreadInfos(downloadUrl);				
				Logger.debug(logTag, "isFinish() -- the what is:" + errorCode + ";  the error is:" + message);
 				DownloadRecord record = buildRecord(); 
 				ActionNames.dispatch(this.errorCode, handler, this.message, record);
    	}
    }
    
    /**
     * Same steps as the finished branch of completeIfFinished; used when downloadFile finds every
     * byte already saved.
     */
    private void finalizeDownload(){
    	
			File saveDir = new File(savePath);
			File tempFile= new File(saveDir,fileName+ ".tmp");
		    File savedFile= new File(saveDir, fileName);
			Logger.info(logTag, "download() -- f is:" + savedFile.getAbsolutePath());
			
			try{
					
				if(savedFile.exists()){
					savedFile.delete();
					
					}
				tempFile.renameTo(savedFile);
				}catch(Exception e){
					e.printStackTrace();
				}
	
				this.errorCode = 100008;
				notifyProgress(2, 0);	
				downloadDao.deleteThreadInfos(downloadUrl);				
				Logger.debug(logTag, "isFinish() -- the what is:" + errorCode + ";  the error is:" + message);
 				DownloadRecord record = buildRecord(); 
 				ActionNames.dispatch(this.errorCode, handler, this.message, record);
    	
    }
    
    public static ProgressListener progressListener;
    
    public static void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void notifyProgress(int what, int size) {
        // what 0 starts and stores the total, 1 reports progress, 2 finishes. Nothing is sent
        // without enableProgress or a listener, and listener exceptions are only printed.
        if (this.progressEnabled) {
                try {
                    switch (what) {
                        case 0:
                            Logger.info(logTag, "sendMessage() -- init the progressbar");
                            this.totalSize = size;
                            if (progressListener != null) {
                                progressListener.onStart(downloadUrl);
                            }
                            break;
                        case 1:
                            if (progressListener != null) {
                                progressListener.onProgress(size, totalSize, downloadUrl);
                            }
                            break;
                        case 2:
                            if (progressListener != null) {
                                progressListener.onFinish(downloadUrl);
                            }
                            break;
                        default:
                                break;
                    }
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }	
	}			
	
	/**
	 * 构建当前任务的下载记录.
	 * @return DownloadRecord.
	 */
	private DownloadRecord buildRecord()
	{
		// The snapshot of request parameters that ActionNames.dispatch receives along with the
		// code and message.
		DownloadRecord record = new DownloadRecord();
		record.setDisplayName(this.displayName);
		record.setContent(this.extraParam);
		record.setRequestMethodName(this.requestMethod);
		record.setUrl(this.downloadUrl);
		record.setRequestType(this.requestType);
		record.setSavePath(this.savePath);
		record.setFileName(this.fileName);
		record.setRequestAction(requestAction);
		record.setRequestNum(requestNum);
		return record;
	}



}
