/*
 * Stores app download records, keyed by package name, and per-thread progress for multi-threaded
 * downloads, keyed by URL, in one SQLite file opened through a process-wide singleton. insert
 * writes a whole record; later lookups, status updates and deletes go by package name. Thread rows
 * are saved together in one transaction, then updated one thread at a time. isFinished counts
 * status 1 as done. Queries return rows ordered by row id or by thread id.
 */
package com.library.xlmobi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.library.xlmobi.entity.DownloadRecord;
import com.library.xlmobi.entity.MulThreadData;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载记录（按包名）和多线程下载进度（按下载地址）的数据库.
 */
public class DownloadDao extends SQLiteOpenHelper {

	private static final String RECORD = "download";
	private static final String THREAD = "threadinfo";
	private static DownloadDao instance;

	private DownloadDao(Context context) {
		// Schema version 1; onUpgrade is empty, so raising this number would leave the existing
		// tables unchanged.
		super(context, "download.db", null, 1);
	}

	public static synchronized DownloadDao getInstance(Context context) {
		if (instance == null) {
			// The application context is used so that the singleton holds no reference to the
			// activity passed in.
			instance = new DownloadDao(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Neither table has a unique constraint, so repeated inserts for one package, or for one
		// url and thread, add more rows.
		db.execSQL("create table " + RECORD + " (_id integer primary key autoincrement, packagename text, ad text,"
				+ " url text, filepath text, savepath text, filename text, status integer, reporturl text,"
				+ " displayname text, requestmethod text, content text, requesttype integer, requestaction text)");
		db.execSQL("create table " + THREAD + " (_id integer primary key autoincrement, url text,"
				+ " threadid integer, downlength integer, status integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insert(DownloadRecord record) {
		ContentValues values = new ContentValues();
		values.put("packagename", record.getPackageName());
		values.put("ad", record.getAdUnitId());
		values.put("url", record.getUrl());
		// filepath is built only when a save path exists, so "/sdcard/apk" and "a.apk" give
		// "/sdcard/apk/a.apk"; otherwise the column stays null.
		if (record.getSavePath() != null) {
			values.put("filepath", record.getSavePath() + "/" + record.getFileName());
		}
		values.put("savepath", record.getSavePath());
		values.put("filename", record.getFileName());
		values.put("status", record.getDownloadStatus());
		values.put("reporturl", record.getReportUrl());
		values.put("displayname", record.getDisplayName());
		values.put("requestmethod", record.getRequestMethodName());
		values.put("content", record.getContent());
		values.put("requesttype", record.getRequestType());
		values.put("requestaction", record.getRequestAction());
		getWritableDatabase().insert(RECORD, null, values);
	}

	public DownloadRecord findByPackageName(String packageName) {
		List<DownloadRecord> list = queryRecords("packagename=?", packageName);
		// When one package has several rows, the one with the lowest _id is returned; when it has
		// none, the result is null.
		return list.isEmpty() ? null : list.get(0);
	}

	public List<DownloadRecord> findByStatus(int status) {
		return queryRecords("status=?", String.valueOf(status));
	}

	public void updateState(String packageName, int status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		// Every row with this package name is updated, and an unknown name changes nothing.
		getWritableDatabase().update(RECORD, values, "packagename=?", new String[]{packageName});
	}

	public void deleteByPackageName(String packageName) {
		getWritableDatabase().delete(RECORD, "packagename=?", new String[]{packageName});
	}

	private List<DownloadRecord> queryRecords(String selection, String arg) {
		List<DownloadRecord> list = new ArrayList<DownloadRecord>();
		// Passing null for the columns reads them all; rows come back oldest first by _id.
		Cursor c = getReadableDatabase().query(RECORD, null, selection, new String[]{arg}, null, null, "_id");
		while (c.moveToNext()) {
			DownloadRecord r = new DownloadRecord();
			r.setPackageName(c.getString(c.getColumnIndex("packagename")));
			r.setAdUnitId(c.getString(c.getColumnIndex("ad")));
			r.setUrl(c.getString(c.getColumnIndex("url")));
			r.setFilePath(c.getString(c.getColumnIndex("filepath")));
			r.setSavePath(c.getString(c.getColumnIndex("savepath")));
			r.setFileName(c.getString(c.getColumnIndex("filename")));
			r.setDownloadStatus(c.getInt(c.getColumnIndex("status")));
			r.setReportUrl(c.getString(c.getColumnIndex("reporturl")));
			r.setDisplayName(c.getString(c.getColumnIndex("displayname")));
			r.setRequestMethodName(c.getString(c.getColumnIndex("requestmethod")));
			r.setContent(c.getString(c.getColumnIndex("content")));
			r.setRequestType(c.getInt(c.getColumnIndex("requesttype")));
			r.setRequestAction(c.getString(c.getColumnIndex("requestaction")));
			list.add(r);
		}
		c.close();
		return list;
	}

	/** 按线程id排序的各线程进度 */
	public ArrayList<MulThreadData> getThreadInfos(String url) {
		ArrayList<MulThreadData> list = new ArrayList<MulThreadData>();
		Cursor c = getReadableDatabase().query(THREAD, null, "url=?", new String[]{url}, null, null, "threadid");
		while (c.moveToNext()) {
			MulThreadData info = new MulThreadData();
			// The url comes from the argument, not from the column, since it is the match key.
			info.setDownloadurl(url);
			info.setThreadid(c.getInt(c.getColumnIndex("threadid")));
			info.setDownlength(c.getInt(c.getColumnIndex("downlength")));
			info.setDownloadstatu(c.getInt(c.getColumnIndex("status")));
			list.add(info);
		}
		c.close();
		return list;
	}

	public void saveThreadInfos(List<MulThreadData> infos) {
		SQLiteDatabase db = getWritableDatabase();
		// The transaction makes all thread rows appear together or not at all.
		db.beginTransaction();
		try {
			for (MulThreadData info : infos) {
				ContentValues values = new ContentValues();
				values.put("url", info.getDownloadurl());
				values.put("threadid", info.getThreadid());
				values.put("downlength", info.getDownlength());
				values.put("status", info.getDownloadstatu());
				db.insert(THREAD, null, values);
			}
			// Without this call endTransaction rolls back, so an exception inside the loop leaves
			// none of the rows saved.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void updateThreadProgress(String url, int threadid, int downLength, int status) {
		ContentValues values = new ContentValues();
		values.put("downlength", downLength);
		values.put("status", status);
		// Matches on both url and thread id, so other threads of the same download keep their
		// progress.
		getWritableDatabase().update(THREAD, values, "url=? and threadid=?",
				new String[]{url, String.valueOf(threadid)});
	}

	public void deleteThreadInfos(String url) {
		getWritableDatabase().delete(THREAD, "url=?", new String[]{url});
	}

	/** 该地址的进度都已保存且每个线程都已完成 */
	public boolean isFinished(String url) {
		SQLiteDatabase db = getReadableDatabase();
		// A url with no rows is not finished; three rows with status 1, 1 and 0 pass the first
		// count but fail the second, giving false.
		return DatabaseUtils.queryNumEntries(db, THREAD, "url=?", new String[]{url}) > 0
				&& DatabaseUtils.queryNumEntries(db, THREAD, "url=? and status<>1", new String[]{url}) == 0;
	}
}
