/*
 * Stores settings and a cached user JSON for one Android package. init must run first, because it
 * sets the SharedPreferences instance, the shared editor, the application context and the
 * external-storage subdirectory that every other method reads. Flags and strings go straight
 * through the shared editor, and each setter commits at once. The user JSON is Base64-encoded by
 * setWxUserJson and written to the app's private files directory. readWxUserFile reads it back and
 * falls back to an older copy under external storage, which it moves into private storage;
 * getWxUser, getWxUserId and getWxUserUun decode and parse it with JsonParser.
 */
package com.library.xlmobi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.library.xlmobi.config.AppConfig;
import com.library.xlmobi.entity.WXUser;
import com.library.xlmobi.net.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPrefs {
	
	/**
	 * prefs and editor stay null until init runs, so any getter or setter called earlier throws
	 * NullPointerException.
	 */
	public static SharedPreferences prefs;
	/**
	 * One editor is shared by all setters, and each setter commits right after its own put.
	 */
	public static SharedPreferences.Editor editor;
	
	private static String logTag = "SpfUtils";
	private static Context appContext;
	
	//这个是包的名字
	private static String packageName = "";
	//存放文件的路径
	private static String userDir = "";	
	//缓存微信联盟用户信息的文件名
	private static String wxUserFileName = "wxjson.txt";
	/**
	 * Resolved once when the class loads, before init runs.
	 */
	static String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

	/**
	* 函数描述：初始化包的名字，在用SharedPreferences保存数据的时候用，创建对应包名的SharedPreferences的文件.
	* @param context 上下文.
	 */
	public static void init(Context context){
		
		packageName = context.getPackageName();
		// userDir is used only to locate the older external copy of the user file, so that copy
		// can be found only after init.
		userDir = "xlmobi/"+AppConfig.appId+"/"+packageName;
		appContext = context;
		// Uses the package name as the preferences file name, in private mode.
		prefs = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
		if(prefs!=null){
			editor = prefs.edit();
		}		
	}
	
	/**
	* 函数描述：帮助方法，创建文件夹.
	* @param dirName 文件夹名称.
	* @return File 返回创建的文件夹的路径文件.
	 */
	public static File createDir(String dirName){
		// The result of mkdirs is not checked, so the same File comes back whether the directory
		// already existed, was created, or could not be made.
		File dir = new File(sdCardPath + File.separator + dirName + File.separator);
		dir.mkdirs();
		return dir;
	}
	/**
	* 函数描述：创建文件.
	* @param fileName 文件名称.
	* @param dirName 文件夹名称.
	* @return File 返回创建的文件.
	 */
	public static File createFile(String fileName,String dirName) throws IOException{
		// createNewFile leaves an existing file untouched and returns it as is; it throws
		// IOException when the parent directory is missing, which is why saveStream calls
		// createDir first.
		File file = new File(sdCardPath + File.separator + dirName + File.separator + fileName);
		
		//创建文件
		file.createNewFile();
		return file;
	}
	/**
	* 函数描述：保存文件.
	* @param dir 文件夹名称.
	* @param fileName 文件的名称.
	* @param br 文件输入流.
	* @return File 返回创建的文件.
	 */
	public static File saveStream(String dir,String fileName, InputStream br) {
		
	    File file = null;  
	    OutputStream output=null;  
	    try {  
	        createDir(dir);           
	        file=createFile(fileName,dir); 
	        // FileOutputStream truncates an existing file, so the copy replaces any earlier
	        // content.
	        output=new FileOutputStream(file);             
	        byte[] buffer = new byte[2 * 1024];  
	        int temp;  
	        // Copies in 2 KB chunks until read returns -1; the input stream is left open for the
	        // caller to close.
	        while ((temp = br.read(buffer)) != -1) {  
	                output.write(buffer, 0, temp);
	        }  
	        output.flush(); 
	        
	    } catch (Exception e) {  
	        // Any failure is only printed; the method still returns the file, which may be partly
	        // written, or null if it was never created.
	        e.printStackTrace();  
	    }finally{  
	        try {  
	        	output.close();  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }  
	    }  
	    return file;  
	}
	/**
	* 函数描述：保存微信联盟用户信息json.
	* @param jsonStr 用户信息json.
	 */
	private static void writeWxUserFile(String jsonStr){
		OutputStream output = null;
		try {
			// Private mode overwrites the private file on every call.
			output = appContext.openFileOutput(wxUserFileName, Context.MODE_PRIVATE);
			output.write(jsonStr.getBytes());
			output.flush();
			// The older external copy is deleted only after the private write succeeds, so a
			// failed write leaves the old copy in place for the next read.
			File legacyFile = legacyWxUserFile();
			if(legacyFile.isFile()){
				legacyFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(output != null){
					output.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	* 函数描述：早期版本保存在sd卡上的微信联盟用户信息文件.
	* @return File 文件.
	 */
	private static File legacyWxUserFile(){
		return new File(sdCardPath + File.separator + userDir + File.separator + wxUserFileName);
	}
	/**
	* 函数描述：获取保存的微信联盟的json信息，注意这个json信息要经过Base64的解密.
	* @return String 返回微信联盟的json数据，没有的话，返回空字符串.
	 */
	public static String readWxUserFile(){
		StringBuffer jsonStr = new StringBuffer();
		try {
			// The private copy is tried first; the external copy is used only when no private file
			// exists.
			File file = new File(appContext.getFilesDir(), wxUserFileName);
			boolean legacy = false;
			if(!file.isFile()){
				file = legacyWxUserFile();
				legacy = true;
			}
			if(!file.isFile()||!file.exists()){ 
				return "";
			}
			InputStreamReader read = new InputStreamReader(new FileInputStream(file));
			BufferedReader bufferedReader = new BufferedReader(read);
			String lineTxt = null;
			// readLine drops line breaks, so the stored text comes back as one continuous string.
			while((lineTxt=bufferedReader.readLine())!=null){
				jsonStr.append(lineTxt);
			}
			read.close();
			// Migration step: content read from the external copy is rewritten privately, and that
			// write also deletes the external copy.
			if(legacy && jsonStr.length() > 0){
				writeWxUserFile(jsonStr.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();  
			// Any read failure yields an empty string, the same result as a missing file.
			return "";
		}
		return jsonStr.toString();
	}

	/**
	* 函数描述：保存Hb标志.
	* @param b Hb标志.
	 */
	public static synchronized void setHb(Boolean b){
		// commit writes synchronously; its boolean result is ignored.
		editor.putBoolean("Hb", b);
		editor.commit();
	}
	/**
	* 函数描述：读取Hb标志，默认为true.
	* @return Hb标志.
	 */
	public static synchronized Boolean getHb(){
		// Returns true until a false value has been stored.
		return prefs.getBoolean("Hb", true);
	}	
	
	/**
	* 函数描述：保存uk值.
	* @param uk uk值.
	 */
	public static void setUK(String uk){
		editor.putString("UK", uk);
		editor.commit();
	}
	/**
	* 函数描述：读取uk值.
	* @return uk值.
	 */
	public static String getUK(){
		return prefs.getString("UK", "");
	}

	/**
	* 函数描述：保存mac地址.
	* @param mac mac地址.
	 */
	public static void setSdkMac(String mac){
		editor.putString("SDKMAC", mac);
		editor.commit();
	}
	/**
	* 函数描述：读取mac地址.
	* @return mac地址.
	 */
	public static String getSdkMac(){
		return prefs.getString("SDKMAC", "");
	}	
	
	/**
	* 函数描述：保存XG推送token.
	* @param token XG推送token.
	 */
	public static void setXgToken(String token){
		editor.putString("XGToken", token);
		editor.commit();
	}
	/**
	* 函数描述：读取XG推送token.
	* @return XG推送token.
	 */
	public static String getXgToken(){
		return prefs.getString("XGToken", "");
	}

	/**
	* 函数描述：.
	* @param b 是否绑定了XG推送token.
	 */
	public static synchronized void setBindXg(Boolean b){
		editor.putBoolean("BindXG", b);
		editor.commit();
	}
	/**
	* 函数描述：.
	* @return 是否绑定XG推送.
	 */
	public static synchronized Boolean isBindXg(){
		return prefs.getBoolean("BindXG", false);
	}
	
	/**
	* 函数描述：.
	* @return IsWCM标志.
	 */
	public static synchronized Boolean isWcm(){
		// No named setter exists for this key, but setFlag("IsWCM", ...) writes the same entry.
		return prefs.getBoolean("IsWCM", false);
	}
	
	/**
	* 函数描述：.
	* @param b YYDB标志.
	 */
	public static void setYydb(Boolean b){
		editor.putBoolean("YYDB", b);
		editor.commit();
	}
	/**
	* 函数描述：.
	* @return 返回YYDB标志，默认为true.
	 */
	public static Boolean getYydb(){
		// Returns true when nothing has been stored.
		return prefs.getBoolean("YYDB", true);
	}	
	
	/**
	* 函数描述：.
	* @param b 是否新任务的标志信息.
	 */
	public static synchronized void setNewTask(Boolean b){
		editor.putBoolean("NewTask", b);
		editor.commit();
	}
	/**
	* 函数描述：.
	* @return 是否新任务.
	 */
	public static synchronized Boolean isNewTask(){
		return prefs.getBoolean("NewTask", false);
	}	
	/**
	* 函数描述：.
	* @param b 是否绑定了电话号码.
	 */
	public static synchronized void setBindPhone(Boolean b){
		editor.putBoolean("BindPhone", b);
		editor.commit();
	}
	/**
	* 函数描述：.
	* @return 是否绑定了电话号码.
	 */
	public static synchronized Boolean isBindPhone(){
		return prefs.getBoolean("BindPhone", false);
	}	
	/**
	* 函数描述：是否第一次微信分享.
	* @param b 是否第一次微信分享.
	 */
	public static void setFirstWxShare(Boolean b){
		editor.putBoolean("FirstWXShare", b);
		editor.commit();
	}
	public static Boolean isFirstWxShare(){
		// The three first-share flags read true until the matching setter stores false.
		return prefs.getBoolean("FirstWXShare", true);
	}
	/**
	* 函数描述：是否第一次QQ分享.
	* @param b 是否第一次QQ分享.
	 */
	public static void setFirstQqShare(Boolean b){
		editor.putBoolean("FirstQQShare", b);
		editor.commit();
	}
	public static Boolean isFirstQqShare(){
		return prefs.getBoolean("FirstQQShare", true);
	}
	/**
	* 函数描述：是否第一次SINA分享.
	* @param b 是否第一次SINA分享.
	 */
	public static void setFirstSinaShare(Boolean b){
		editor.putBoolean("FirstSinaShare", b);
		editor.commit();
	}
	public static Boolean isFirstSinaShare(){
		return prefs.getBoolean("FirstSinaShare", true);
	}
		
	/**
	* 函数描述：是否当前有任务.
	* @return 是否当前有任务.
	 */
	public static synchronized Boolean isCurrentTask(){
		return prefs.getBoolean("CurrentTask", false);
	}
	public static synchronized void setCurrentTask(Boolean b){
		editor.putBoolean("CurrentTask", b);
		editor.commit();
	}
	/**
	* 函数描述：按名字读取标志.
	* @param flagName String类型的flag名字.
	* @return 标志的值，默认为false.
	 */
	public static synchronized Boolean getFlag(String flagName){
		// Reads any key, including those behind the named accessors, but always with default
		// false: with nothing stored, getFlag("Hb") returns false while getHb() returns true.
		return prefs.getBoolean(flagName, false);
	}
	/**
	* 函数描述：按名字保存标志.
	* @param flagName String类型的flag名字.
	* @param b 标志的值.
	 */
	public static synchronized void setFlag(String flagName,Boolean b){
		editor.putBoolean(flagName, b);
		editor.commit();
	}
	/**
	* 函数描述：.
	* @param num 任务数.
	 */
	public static void setTaskNum(String num){
		editor.putString("TaskNum", num);
		editor.commit();
	}
	
	/**
	* 函数描述：设置微信联盟的用户数据，保存在应用私有目录中，用Base64编码，保存到文件wxjson.txt.
	* @param json 微信联盟的用户的json数据.
	 */
	public static void setWxUserJson(String json){
		// Logs the plain JSON, then stores its Base64 text through writeWxUserFile.
		Logger.info(logTag, "setWXUserJson:"+json);
		writeWxUserFile(Base64Codec.encode(json.getBytes()));
	}
	/**
	* 函数描述：获取微信联盟的用户数据.
	* @return String 用户数据Json，出错时返回空字符串.
	 */
	public static String getWxUserJson(){
		String result = null;
		try {
			// The stored Base64 text is decoded and read as UTF-8; any decoding failure returns an
			// empty string.
			result = new String(Base64Codec.decode(readWxUserFile()),"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return result;
	}
	/**
	* 函数描述：获取当前的微信联盟登录用户,解析失败时返回NULL.
	* @return 返回当前的微信联盟登录用户.
	 */
	public static WXUser getWxUser(){
		WXUser wxUser = null;
		try {
			String wxUserJson = getWxUserJson();
			// Text that is not a JSON object raises JSONException, which leaves the result null.
			JSONObject jo = new JSONObject(wxUserJson);
			wxUser = JsonParser.parseWxUser(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return wxUser;
	}
	/**
	* 函数描述：获取当前的微信联盟登录用户的ID，如果没有登录，返回为空.
	* @return 返回当前的微信联盟登录用户的ID.
	 */
	public static String getWxUserId(){
		WXUser wxUser = null;
		String wxUserId = null;
		try {
			String wxUserJson = getWxUserJson();
			JSONObject jo = new JSONObject(wxUserJson);
			wxUser = JsonParser.parseWxUser(jo);
			// Only JSONException is caught, and in that case the ID stays null.
			wxUserId = wxUser.getUser_id();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return wxUserId;
	}
	/**
	* 函数描述：获取当前的微信联盟登录用户的UUN，如果没有登录，返回为空.
	* @return 返回当前的微信联盟登录用户的UUN.
	 */
	public static String getWxUserUun(){
		WXUser wxUser = null;
		try {
			String wxUserJson = getWxUserJson();
			
			Logger.info("zhangsan", "wxuser:"+wxUserJson);
			
			// Empty stored JSON returns an empty string before any parsing.
			if(wxUserJson!=null&&"".equals(wxUserJson)){
				return "";
			}
			JSONObject jo = new JSONObject(wxUserJson);
			wxUser = JsonParser.parseWxUser(jo);
			// The uun field is itself Base64 and is decoded as UTF-8; a null uun, a parse error or
			// an encoding error all fall through to an empty string.
			if(wxUser.getUun()!=null)
				return new String(Base64Codec.decode(wxUser.getUun()),"UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}
}
