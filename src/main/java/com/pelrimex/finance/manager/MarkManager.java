/*
 * Stores bookmarks in the SQLite table t_mark through DataUtils, one row per ids string with its
 * id and a created timestamp. Every entry point checks for the table first: most create it when it
 * is missing, and the two readers then return an empty list without querying, while deleteMarkById
 * simply does nothing. Saving deletes any row with the same ids before inserting, so saving a
 * bookmark again refreshes its timestamp instead of adding a second row.
 */
package com.pelrimex.finance.manager;

import android.database.Cursor;
import android.text.format.DateFormat;

import com.pelrimex.DataUtils;
import com.pelrimex.finance.model.Mark;
import com.pelrimex.finance.model.MyBean;

import java.util.ArrayList;
import java.util.Date;

public class MarkManager {

	public static final String MARK_TABLE_NAME = "t_mark";
	//sql语句
	public static final String MARK_TABLE_CREATE_SQL = " create table " + MARK_TABLE_NAME + "(id INTEGER PRIMARY KEY,[ids] TEXT,[created] TEXT)";
	public static final String MARK_TABLE_DELETE_SQL = " delete from " + MARK_TABLE_NAME + " where id = ?";
	/**
	 * Matches ids by exact equality, which is how insertMark keeps at most one row per ids value.
	 */
	public static final String MARK_TABLE_DELETE_IDS_SQL = " delete from " + MARK_TABLE_NAME + " where ids = ?";
	public static final String MARK_TABLE_INSERT_SQL = " insert into " + MARK_TABLE_NAME + "(ids,created)values(?,?)";
	public static final String MARK_TABLE_SELECT_IDS_SQL = " select id,ids,created  from " + MARK_TABLE_NAME + " where ids like ?";
	public static final String MARK_TABLE_SELECT_SQL = " select id,ids,created  from " + MARK_TABLE_NAME + " order by ids asc";
	
	
	/**
	 * 保存书签
	 * @param ids
	 */
	public static void insertMark(String ids){
		Mark mark = new Mark(ids);
		insertMark(mark);
	}


	/**
	 * 保存书签
	 * @param mark
	 */
	public static void insertMark(Mark mark){
		//确保表存在
		if(!DataUtils.checkTableExists(MARK_TABLE_NAME))
			DataUtils.execSQL(MARK_TABLE_CREATE_SQL);
		
		//先执行删除，以确保没有重复数据,新建
		deleteMark(mark.mIds);
		// The timestamp is stored as zero-padded 24-hour text such as "2000-01-02 13:04:05", so
		// sorting it as text also sorts it by time.
		Object[] params = new Object[]{mark.mIds,DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()).toString()};
		DataUtils.execSQL(MARK_TABLE_INSERT_SQL, params);
	}

	/**
	 * 删除标签
	 * @param ids
	 */
	public static void deleteMark(String ids) {
		//确保表存在
		if(!DataUtils.checkTableExists(MARK_TABLE_NAME))
			DataUtils.execSQL(MARK_TABLE_CREATE_SQL);
		
		
		Object[] params = new Object[]{ids};
		DataUtils.execSQL(MARK_TABLE_DELETE_IDS_SQL, params);
		
	}

	/**
	 * 删除标签
	 * @param id
	 */
	public static void deleteMarkById(int id) {
		//确保表存在
		if(DataUtils.checkTableExists(MARK_TABLE_NAME))		
			DataUtils.execSQL(MARK_TABLE_DELETE_SQL,id);
		
		
	}

	/**
	 * 获取ids以给定前缀开头的书签
	 * @param ids
	 * @return
	 */
	public static ArrayList<Mark> getMarkByIds(String ids) {
		ArrayList<Mark> result = new ArrayList<Mark>();
		if(!DataUtils.checkTableExists(MARK_TABLE_NAME))
			DataUtils.execSQL(MARK_TABLE_CREATE_SQL);
		else {
			// Appending "%" turns the LIKE into a prefix match, so "1" returns rows with ids "1-3"
			// and also "10-2", because the prefix is not bounded by a separator.
			Cursor cursor = DataUtils.rawQuery(MARK_TABLE_SELECT_IDS_SQL, ids+"%");
			while(cursor.moveToNext()){
				int markid = cursor.getInt(0);
				String curIds = cursor.getString(1);
				String date = cursor.getString(2);
				Mark bean = new Mark(curIds);
				bean.mID =markid;
				bean.mDate = date;
				result.add(bean);
			}
			if(cursor != null&& !cursor.isClosed())
				cursor.close();
		}
		return result;
	}
	
	public static ArrayList<MyBean> getMarkList() {
		ArrayList<MyBean> result = new ArrayList<MyBean>();
		if(!DataUtils.checkTableExists(MARK_TABLE_NAME))
			DataUtils.execSQL(MARK_TABLE_CREATE_SQL);
		else {
			// Ids are ordered as text, not by number, so "10-1" comes before "2-1".
			Cursor cursor = DataUtils.rawQuery(MARK_TABLE_SELECT_SQL);
			while(cursor.moveToNext()){
				int markid = cursor.getInt(0);
				String curIds = cursor.getString(1);
				String date = cursor.getString(2);
				// Each Mark goes into a list typed as MyBean, so callers get the shared base type
				// and must cast to reach Mark fields.
				Mark bean = new Mark(curIds);
				bean.mID =markid;
				bean.mDate = date;
				result.add(bean);
			}
			cursor.close();
		}
		return result;
	}

}
