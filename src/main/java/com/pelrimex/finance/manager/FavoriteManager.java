/*
 * Stores favourites as rows of the SQLite table t_favorite through DataUtils, each holding an ids
 * string and a creation timestamp. Inserting first deletes rows with the same ids, so each ids has
 * at most one row. Reads match ids by prefix, deletes by ids match exactly, and the methods that
 * would otherwise query a missing table create it first.
 */
package com.pelrimex.finance.manager;

import android.database.Cursor;
import android.text.format.DateFormat;

import com.pelrimex.DataUtils;
import com.pelrimex.finance.model.Favorite;
import com.pelrimex.finance.model.MyBean;

import java.util.ArrayList;
import java.util.Date;

public class FavoriteManager {
	
	public static final String FAVORITE_TABLE_NAME = "t_favorite";

	/**
	 * id is the integer primary key used by deleteFavoriteById; created is local time to the
	 * second.
	 */
	public static final String FAVORITE_TABLE_CREATE_SQL = " create table "
			+ FAVORITE_TABLE_NAME
			+ "(id INTEGER PRIMARY KEY,[ids] TEXT,[created] TEXT)";

	public static final String FAVORITE_TABLE_INSERT_SQL = " insert into "
			+ FAVORITE_TABLE_NAME + "(ids,created)values(?,?)";

	public static final String FAVORITE_TABLE_DELETE_SQL = " delete from "
			+ FAVORITE_TABLE_NAME + " where id = ?";

	public static final String FAVORITE_TABLE_DELETE_IDS_SQL = " delete from "
			+ FAVORITE_TABLE_NAME + " where ids = ?";

	/**
	 * The parameter is a LIKE pattern; getFavoriteByIds appends "%" to make it a prefix match.
	 */
	public static final String FAVORITE_TABLE_SELECT_IDS_SQL = " select id,ids,created  from " + FAVORITE_TABLE_NAME + " where ids like ?";

	public static final String FAVORITE_TABLE_SELECT_SQL = " select id,ids,created  from " + FAVORITE_TABLE_NAME + " order by ids asc";

	/**
	 * Wraps the ids in a new Favorite before storing it.
	 */
	public static void insertFavorite(String ids) {
		Favorite favorite = new Favorite(ids);
		insertFavorite(favorite);
	}

	/**
	 * The delete runs before the insert, so calling twice with the same ids still leaves one row,
	 * dated by the later call.
	 */
	public static void insertFavorite(Favorite favorite) {
		if (!DataUtils.checkTableExists(FAVORITE_TABLE_NAME)) {
			DataUtils.execSQL(FAVORITE_TABLE_CREATE_SQL);
		}
		deleteFavorite(favorite.mIds);
		DataUtils.execSQL(FAVORITE_TABLE_INSERT_SQL, new Object[] {
				favorite.mIds,
				DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()).toString() });
	}

	/**
	 * Exact match on ids, unlike the prefix match of the reads.
	 */
	public static void deleteFavorite(String ids) {
		if (!DataUtils.checkTableExists(FAVORITE_TABLE_NAME)) {
			DataUtils.execSQL(FAVORITE_TABLE_CREATE_SQL);
		}
		DataUtils.execSQL(FAVORITE_TABLE_DELETE_IDS_SQL, new Object[] { ids });
	}

	/**
	 * Does nothing when the table does not exist.
	 */
	public static void deleteFavoriteById(int id) {
		if (DataUtils.checkTableExists(FAVORITE_TABLE_NAME)) {
			DataUtils.execSQL(FAVORITE_TABLE_DELETE_SQL, new Object[] { id });
		}
	}

	/**
	 * Can return several favourites, for example "1-2" also matches "1-20"; returns an empty list,
	 * after creating the table, when it is missing.
	 */
	public static ArrayList<Favorite> getFavoriteByIds(String ids) {
		ArrayList<Favorite> result = new ArrayList<Favorite>();
		if (!DataUtils.checkTableExists(FAVORITE_TABLE_NAME)) {
			DataUtils.execSQL(FAVORITE_TABLE_CREATE_SQL);
		} else {
			Cursor cursor = DataUtils.rawQuery(FAVORITE_TABLE_SELECT_IDS_SQL,
					ids + "%");
			while (cursor.moveToNext()) {
				int favoriteId = cursor.getInt(0);
				String curIds = cursor.getString(1);
				String date = cursor.getString(2);
				Favorite bean = new Favorite(curIds);
				bean.mID = favoriteId;
				bean.mDate = date;
				result.add(bean);
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Each element is a Favorite, typed as MyBean; rows sort by the ids text, so "10" comes before
	 * "2".
	 */
	public static ArrayList<MyBean> getFavoriteList() {
		ArrayList<MyBean> result = new ArrayList<MyBean>();
		if (!DataUtils.checkTableExists(FAVORITE_TABLE_NAME)) {
			DataUtils.execSQL(FAVORITE_TABLE_CREATE_SQL);
		} else {
			Cursor cursor = DataUtils.rawQuery(FAVORITE_TABLE_SELECT_SQL);
			while (cursor.moveToNext()) {
				int favoriteId = cursor.getInt(0);
				String curIds = cursor.getString(1);
				String date = cursor.getString(2);
				Favorite bean = new Favorite(curIds);
				bean.mID = favoriteId;
				bean.mDate = date;
				result.add(bean);
			}
			cursor.close();
		}
		return result;
	}
}
