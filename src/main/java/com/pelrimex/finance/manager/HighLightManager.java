/*
 * Stores highlights in the SQLite table t_highlight through DataUtils, each with an ids string,
 * text, integer start and end positions and a creation date. Saving always appends a new row,
 * reads return every row whose ids starts with the given text, and deletes go by primary key.
 */
package com.pelrimex.finance.manager;

import android.database.Cursor;
import android.text.format.DateFormat;

import com.pelrimex.DataUtils;
import com.pelrimex.finance.model.HighLight;

import java.util.ArrayList;
import java.util.Date;

public class HighLightManager {

	public static final String HIGHLIGHT_TABLE_NAME = "t_highlight";

	/**
	 * start and end are stored as integers; created holds the date only, without time.
	 */
	public static final String HIGHLIGHT_TABLE_CREATE_SQL = " create table "
			+ HIGHLIGHT_TABLE_NAME
			+ "(id INTEGER PRIMARY KEY,[ids] TEXT,[infor] TEXT,[start] INTEGER,[end] INTEGER,[created] TEXT)";

	public static final String HIGHLIGHT_TABLE_INSERT_SQL = " insert into "
			+ HIGHLIGHT_TABLE_NAME
			+ "(ids,infor,start,end,created)values(?,?,?,?,?)";

	public static final String HIGHLIGHT_TABLE_DELETE_SQL = " delete from "
			+ HIGHLIGHT_TABLE_NAME + " where id = ?";

	public static final String HIGHLIGHT_TABLE_SELECT_SQL = " select id,ids,infor,start,end,created  from "
			+ HIGHLIGHT_TABLE_NAME + " where ids like ?";

	/**
	 * Appends a row on every call, so saving the same highlight twice stores two rows.
	 */
	public static void saveHighLight(HighLight highLight) {
		if (!DataUtils.checkTableExists(HIGHLIGHT_TABLE_NAME)) {
			DataUtils.execSQL(HIGHLIGHT_TABLE_CREATE_SQL);
		}
		DataUtils.execSQL(HIGHLIGHT_TABLE_INSERT_SQL, new Object[] {
				highLight.mIds, highLight.mInfor, highLight.start,
				highLight.end,
				DateFormat.format("yyyy-MM-dd", new Date()).toString() });
	}

	/**
	 * The constructor receives the query ids, but mIds is then replaced with the row's own ids,
	 * which can be longer because the match is a prefix match.
	 */
	public static ArrayList<HighLight> getListByIds(String ids) {
		ArrayList<HighLight> result = new ArrayList<HighLight>();
		if (!DataUtils.checkTableExists(HIGHLIGHT_TABLE_NAME)) {
			DataUtils.execSQL(HIGHLIGHT_TABLE_CREATE_SQL);
		} else {
			Cursor cursor = DataUtils.rawQuery(HIGHLIGHT_TABLE_SELECT_SQL, ids
					+ "%");
			while (cursor.moveToNext()) {
				int keyId = cursor.getInt(0);
				String infor = cursor.getString(2);
				String date = cursor.getString(5);
				HighLight bean = new HighLight(ids, infor, date);
				bean.keyId = keyId;
				bean.mIds = cursor.getString(1);
				bean.start = cursor.getInt(3);
				bean.end = cursor.getInt(4);
				result.add(bean);
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Deletes by primary key, the keyId read by getListByIds; does nothing when the table does not
	 * exist.
	 */
	public static void deleteHighLight(int id) {
		if (DataUtils.checkTableExists(HIGHLIGHT_TABLE_NAME)) {
			DataUtils.execSQL(HIGHLIGHT_TABLE_DELETE_SQL, new Object[] { id });
		}
	}

}
