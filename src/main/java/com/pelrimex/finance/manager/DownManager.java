/*
 * Keeps download records in the SQLite table t_down through DataUtils and runs them one at a time
 * from an in-memory queue. Rows are keyed by an integer id and carry a dash-separated ids string;
 * lookups by ids match by prefix, while deletes by ids match exactly. downCache holds Down objects
 * already read by ids, and every delete path removes its entries. downItem and downChapter enqueue
 * records, nextDown starts the queue head on its own Thread, and the delete methods set isStop on
 * queued records so that running work can see it.
 */
package com.pelrimex.finance.manager;

import android.database.Cursor;
import android.text.format.DateFormat;

import com.pelrimex.DataUtils;
import com.pelrimex.finance.model.Chapter;
import com.pelrimex.finance.model.Down;
import com.pelrimex.finance.model.Section;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DownManager {

	public static final String DOWN_TABLE_NAME = "t_down";

	public static final String DOWN_TABLE_CREATE_SQL = " create table "
			+ DOWN_TABLE_NAME
			+ "(id INTEGER PRIMARY KEY,[ids] TEXT,[name] TEXT,[httpUrl] TEXT,[localPath] TEXT,[progress] INTEGER,[created] TEXT)";

	public static final String DOWN_TABLE_INSERT_SQL = " insert into "
			+ DOWN_TABLE_NAME
			+ "(ids,name,httpUrl,localPath,progress,created)values(?,?,?,?,?,?)";

	public static final String DOWN_TABLE_PROGRESS_SQL = " update "
			+ DOWN_TABLE_NAME + " set progress=? where id=?";

	public static final String DOWN_TABLE_DELETE_SQL = " delete from "
			+ DOWN_TABLE_NAME + " where id = ?";

	public static final String DOWN_TABLE_DELETE_ALL_SQL = " delete from "
			+ DOWN_TABLE_NAME;

	public static final String DOWN_TABLE_DELETE_IDS_SQL = " delete from "
			+ DOWN_TABLE_NAME + " where ids = ?";

	/**
	 * The ids parameter is a LIKE pattern; every caller appends "%" so it matches any ids starting
	 * with the given text.
	 */
	public static final String DOWN_TABLE_SELECT_IDS_SQL = " select id,ids,name,httpUrl,localPath,progress,created  from "
			+ " " + DOWN_TABLE_NAME + " where ids like ?";

	public static final String DOWN_TABLE_SELECT_ID_SQL = " select id,ids,name,httpUrl,localPath,progress,created  from "
			+ " " + DOWN_TABLE_NAME + " where id = ?";

	/**
	 * Column order here and in the two selects above matches the cursor indexes 0 to 6 read by the
	 * getters below.
	 */
	public static final String DOWN_TABLE_SELECT_SQL = "select id,ids,name,httpUrl,localPath,progress,created  from "
			+ DOWN_TABLE_NAME + " order by ids asc";

	/**
	 * Filled only by getDownByIds on a hit, keyed by the requested ids; misses are never cached.
	 */
	public static HashMap<String, Down> downCache = new HashMap<String, Down>();
	
	/**
	 * Download queue, locked on itself wherever it is read or changed; its head is the running
	 * Down until nextDown removes it.
	 */
	public static ArrayList<Down> downList = new ArrayList<Down>();
	/**
	 * Null when the queue is idle; set and cleared only by nextDown.
	 */
	public static Down runningDown = null;
	
	public static Down insertDown(Section section) {
		Down down = new Down(section);
		insertDown(down);
		return down;
	}

	/**
	 * For each section only the first non-empty list among childSection, dSection, fSection and
	 * bSection is expanded; each child is copied into a new Section with a composed name, and a
	 * section with none of these lists is stored itself. Only ids without an existing row are
	 * inserted.
	 */
	public static void insertDown(Chapter chapter){
		for(Section s : chapter.childList){
			if(s.childSection.size() > 0){
				for(Section cs : s.childSection){
					Section ns = new Section(cs.getOrder(),cs.getIds() );
					ns.mIds = cs.mIds;
					// A parent named "A" with a child named "B" gives "A(B)".
					ns.name = s.name + "("+cs.name+")";
					ns.video = cs.video;
					Down down = getDownByIds(ns.getIds());
					if(down == null){
						insertDown(ns);
					}
				}
			}else if(s.dSection.size() > 0){
				for(Section cs : s.dSection){
					Section ns = new Section(cs.getOrder(),cs.getIds() );
					ns.mIds = ns.mIds;
					ns.name = "单韵母(" + cs.name+")";
					ns.video = cs.video;
					Down down = getDownByIds(ns.getIds());
					if(down == null){
						insertDown(ns);
					}
				}
			}else if(s.fSection.size() > 0){
				for(Section cs : s.fSection){
					Section ns = new Section(cs.getOrder(),cs.getIds() );
					ns.mIds = ns.mIds;
					ns.name = "复韵母(" + cs.name+")";
					ns.video = cs.video;
					Down down = getDownByIds(ns.getIds());
					if(down == null){
						insertDown(ns);
					}
				}
			}else if(s.bSection.size() > 0){
				for(Section cs : s.bSection){
					Section ns = new Section(cs.getOrder(),cs.getIds() );
					ns.mIds = ns.mIds;
					ns.name = "鼻韵母(" + cs.name+")";
					ns.video = cs.video;
					Down down = getDownByIds(ns.getIds());
					if(down == null){
						insertDown(ns);
					}
				}
			}else {
				Down down = getDownByIds(s.getIds());
				if(down == null){
					insertDown(s);
				}
			}
		}
	}
	
	/**
	 * Covers only the direct children in childList, not their expanded sub-sections; the progress
	 * view is attached before queueing so the running Down can report to it.
	 */
	public static void downChapter(Chapter chapter){
		for(Section s : chapter.childList){
			Down down = getDownByIds(s.getIds());
			if(s.toBeDown!= null){
				down.progressView = s.toBeDown.downView;
			}
			downItem(down);
		}
		if(runningDown == null ){
			nextDown();
		}
	}
	
	/**
	 * Deleting rows with the same ids first keeps one row per ids. The table is created on first
	 * use. The new row's id goes back into down.mID, where progressDown finds it.
	 */
	public static void insertDown(Down down) {
		if (!DataUtils.checkTableExists(DOWN_TABLE_NAME)) {
			DataUtils.execSQL(DOWN_TABLE_CREATE_SQL);
		}
		// Leaves at most one row for this ids before the new one is written.
		deleteDown(down.mIds);
		DataUtils.execSQL(DOWN_TABLE_INSERT_SQL, new Object[] { down.mIds,
				down.name, down.httpUrl, down.localPath, down.progress,
				DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()).toString() });
		// The new row's id is taken as the largest id in the table.
		Cursor cursor = DataUtils.rawQuery("select max(id) from " + DOWN_TABLE_NAME);
		if (cursor.moveToNext()) down.mID = cursor.getInt(0);
		cursor.close();
	}
	
	/**
	 * Updates by primary key, so down.mID must already hold the row id from insertDown or a read.
	 */
	public static void progressDown(Down down) {
		if (!DataUtils.checkTableExists(DOWN_TABLE_NAME)) {
			DataUtils.execSQL(DOWN_TABLE_CREATE_SQL);
		}
		DataUtils.execSQL(DOWN_TABLE_PROGRESS_SQL, new Object[] {
				down.progress, down.mID });
	}
	
	/**
	 * The stop flag is set on the queued records whose rows are read by prefix (ids + "%"). The SQL
	 * delete and the cache removal match ids exactly.
	 */
	public static void deleteDown(String ids) {
		if (!DataUtils.checkTableExists(DOWN_TABLE_NAME)) {
			DataUtils.execSQL(DOWN_TABLE_CREATE_SQL);
		}
		List<Down> delList = getDownListByIds(ids);
		for(Down down : delList){
			// Held for each record so the scan cannot overlap nextDown or downItem changing the
			// queue.
			synchronized (downList) {
				for(Down queued : downList){
					if(queued.mID == down.mID){
						queued.isStop = true;
					}
				}
			}
		}
		DataUtils.execSQL(DOWN_TABLE_DELETE_IDS_SQL, new Object[] { ids });
		downCache.remove(ids);
	}

	/**
	 * The queued Down of this row is flagged, when downList holds one. The row is deleted by
	 * primary key.
	 */
	public static void deleteDownById(int id) {
		// The row is read first because its ids is needed for the cache key and its id for the
		// queue match; a missing row gives null and only the SQL delete runs.
		Down down = getDownById(id);
		synchronized (downList) {
			for (Down queued : downList) {
				if (down != null && queued.mID == down.mID) {
					queued.isStop = true;
				}
			}
		}
		if (DataUtils.checkTableExists(DOWN_TABLE_NAME)) {
			DataUtils.execSQL(DOWN_TABLE_DELETE_SQL, new Object[] { id });
			if(down != null){
				downCache.remove(down.mIds);
			}
		}
	}
	
	/**
	 * Queued records are flagged but stay in downList; the table delete and cache clear happen
	 * only when the table exists.
	 */
	public static void deleteDownAll(){
		synchronized (downList) {
			Iterator<Down> iterator =  downList.iterator();
			while(iterator.hasNext()){
				iterator.next().isStop = true;
			}
		}
		if (DataUtils.checkTableExists(DOWN_TABLE_NAME)) {
			DataUtils.execSQL(DOWN_TABLE_DELETE_ALL_SQL);
			downCache.clear();
		}
	}
	
	/**
	 * Creates the table and returns null when it is missing; otherwise returns the single row with
	 * that id, or null.
	 */
	public static Down getDownById(int id) {
		if (!DataUtils.checkTableExists(DOWN_TABLE_NAME)) {
			DataUtils.execSQL(DOWN_TABLE_CREATE_SQL);
		} else {
			Cursor cursor = DataUtils.rawQuery(DOWN_TABLE_SELECT_ID_SQL,
					Integer.toString(id));
			Down bean = null;			
			if (cursor.moveToNext()) {
				int downId = cursor.getInt(0);
				String curIds = cursor.getString(1);
				bean = new Down(curIds);
				bean.mID = downId;
				bean.name = cursor.getString(2);
				bean.httpUrl = cursor.getString(3);
				bean.localPath = cursor.getString(4);
				bean.progress = cursor.getInt(5);
				bean.created = cursor.getString(6);
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			return bean;
		}
		return null;
	}

	/**
	 * Prefix match, so ids "1-2" returns rows for "1-2-0" and also "1-20".
	 */
	public static ArrayList<Down> getDownListByIds(String ids) {
		ArrayList<Down> result = new ArrayList<Down>();
		if (!DataUtils.checkTableExists(DOWN_TABLE_NAME)) {
			DataUtils.execSQL(DOWN_TABLE_CREATE_SQL);
		} else {
			Cursor cursor = DataUtils.rawQuery(DOWN_TABLE_SELECT_IDS_SQL, ids
					+ "%");
			while (cursor.moveToNext()) {
				int downId = cursor.getInt(0);
				String curIds = cursor.getString(1);
				Down bean = new Down(curIds);
				bean.mID = downId;
				bean.name = cursor.getString(2);
				bean.httpUrl = cursor.getString(3);
				bean.localPath = cursor.getString(4);
				bean.progress = cursor.getInt(5);
				bean.created = cursor.getString(6);
				result.add(bean);
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * On a cache miss, returns the first prefix-matching row; the query has no ORDER BY, so with
	 * several matches the database picks which comes first, and the result is cached under the
	 * requested ids, not the row's own ids.
	 */
	public static Down getDownByIds(String ids) {
		if(downCache.containsKey(ids)){
			return downCache.get(ids);
		}else{
			if (!DataUtils.checkTableExists(DOWN_TABLE_NAME)) {
				DataUtils.execSQL(DOWN_TABLE_CREATE_SQL);
			} else {
				Cursor cursor = DataUtils.rawQuery(DOWN_TABLE_SELECT_IDS_SQL, ids
						+ "%");
				Down bean = null;
				if (cursor.moveToNext()) {
					int downId = cursor.getInt(0);
					String curIds = cursor.getString(1);
					bean = new Down(curIds);
					bean.mID = downId;
					bean.name = cursor.getString(2);
					bean.httpUrl = cursor.getString(3);
					bean.localPath = cursor.getString(4);
					bean.progress = cursor.getInt(5);
					bean.created = cursor.getString(6);
				}
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				if(bean != null){
					downCache.put(ids, bean);
				}
				return bean;
			}
		}
		return null;
	}

	/**
	 * Reads every row fresh, sorted by the ids text, without using or filling downCache.
	 */
	public static ArrayList<Down> getDownList() {
		ArrayList<Down> result = new ArrayList<Down>();
		if (!DataUtils.checkTableExists(DOWN_TABLE_NAME)) {
			DataUtils.execSQL(DOWN_TABLE_CREATE_SQL);
		} else {
			Cursor cursor = DataUtils.rawQuery(DOWN_TABLE_SELECT_SQL);
			while (cursor.moveToNext()) {
				int downId = cursor.getInt(0);
				String curIds = cursor.getString(1);
				Down bean = new Down(curIds);
				bean.mID = downId;
				bean.name = cursor.getString(2);
				bean.httpUrl = cursor.getString(3);
				bean.localPath = cursor.getString(4);
				bean.progress = cursor.getInt(5);
				bean.created = cursor.getString(6);
				result.add(bean);
			}
			cursor.close();
		}
		return result;
	}
	
	/**
	 * With runningDown null this starts the queue head. Otherwise it drops the finished head and
	 * starts the next one. The running Down stays at index 0 until then: with a queue of [A, B]
	 * and A running, the next call removes A and starts B.
	 */
	public static void nextDown(){
		synchronized (downList) {			
			if (downList.size() != 0) {
				if (runningDown == null) {
					runningDown = downList.get(0);
				} else {
					downList.remove(0);
					if (downList.size() == 0) {
						runningDown = null;
						return;
					} else {
						runningDown = downList.get(0);
					}
				}
				// Each started Down runs on a new Thread of its own.
				new Thread(runningDown).start();
			}
		}
	}
	
	/**
	 * Skips null, already running or completed (progress 100) records and any record contains
	 * already finds, then starts the queue if idle even when nothing was added.
	 */
	public static void downItem(Down down){
		if(down != null && !down.isRunning && down.progress != 100){
			synchronized (downList) {
				if(!downList.contains(down)){
					downList.add(down);
				}
			}
		}
		if(runningDown == null ){
			nextDown();
		}
	}
}
