/*
 * Keeps notes in the SQLite table t_note, each row holding the ids string it belongs to, its text,
 * start and end positions, and a created timestamp. saveNote inserts when the note has no row id
 * yet and otherwise updates it; after an insert it reads the new id back through getMaxNoteId. The
 * readers create the table when it is missing and then return an empty list, and deleteNoteById
 * does nothing when the table is absent.
 */
package com.pelrimex.finance.manager;

import android.database.Cursor;
import android.text.format.DateFormat;

import com.pelrimex.DataUtils;
import com.pelrimex.finance.model.MyBean;
import com.pelrimex.finance.model.Note;

import java.util.ArrayList;
import java.util.Date;

public class NoteManager {

	public static final String NOTE_TABLE_NAME = "t_note";
	//sql语句
	public static final String NOTE_TABLE_CREATE_SQL = " create table " + NOTE_TABLE_NAME + "(id INTEGER PRIMARY KEY,[ids] TEXT,[infor] TEXT,[start] INTEGER,[end] INTEGER,[created] TEXT)";
	public static final String NOTE_TABLE_DELETE_SQL = " delete from " + NOTE_TABLE_NAME + " where id=?";
	public static final String NOTE_TABLE_INSERT_SQL = " insert into " + NOTE_TABLE_NAME + "(ids,infor,start,end,created)values(?,?,?,?,?)";
	public static final String NOTE_TABLE_UPDATE_SQL = " update " + NOTE_TABLE_NAME + " set infor=?,created=? where id=?";
	/**
	 * Matched through LIKE with the ids alone, so "1-3" does not return notes whose ids is "1-30".
	 */
	public static final String NOTE_TABLE_SELECT_SQL = " select id,ids,infor,start,end,created  from " + NOTE_TABLE_NAME + " where ids like ?";
	/**
	 * Used right after an insert to recover the new row's id.
	 */
	public static final String NOTE_TABLE_SELECT_MAX_SQL = " select max(id) from  " + NOTE_TABLE_NAME;
	/**
	 * Ordering by id returns notes in the order their rows were created, since each new row
	 * receives a larger id.
	 */
	private static final String NOTE_TABLE_SELECT_ALL_SQL = "select id,ids,infor,start,end,created  from " + NOTE_TABLE_NAME+"  order by id";

	
	
	/**
	 * 保存笔记，没有id时新建，否则更新
	 * @param note
	 * @return 新建时为true，更新时为false
	 */
	public static boolean saveNote(Note note){
		boolean result = true;
		if(!DataUtils.checkTableExists(NOTE_TABLE_NAME))
			DataUtils.execSQL(NOTE_TABLE_CREATE_SQL);
		
		// An mID of 0 marks an unsaved note. The new row's id is copied back into note, so saving
		// the same object again updates that row.
		if(note.mID == 0){
			//新建
			String strDate = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()).toString();
			Object[] params = new Object[]{note.mIds,note.mInfor,note.start,note.end,strDate};
			DataUtils.execSQL(NOTE_TABLE_INSERT_SQL, params);
			// SQLite normally gives a new INTEGER PRIMARY KEY row the largest existing id plus
			// one, so max(id) read straight after the insert is the new note's id, for example 8
			// when ids up to 7 exist.
			note.mID = getMaxNoteId();
			note.mDate = strDate;
		}else{
			//更新
			Object[] params = new Object[]{note.mInfor,DateFormat.format("yyyy-MM-dd", new Date()).toString(),note.mID};
			DataUtils.execSQL(NOTE_TABLE_UPDATE_SQL, params);
			// false tells the caller that an existing row was changed rather than a new one
			// created.
			result = false;
		}
		
		return result;
	}

	
	public static ArrayList<MyBean> getAllNoteList() {
		ArrayList<MyBean> result = new ArrayList<MyBean>();
		if(!DataUtils.checkTableExists(NOTE_TABLE_NAME))
			DataUtils.execSQL(NOTE_TABLE_CREATE_SQL);
		else {
			Cursor cursor = DataUtils.rawQuery(NOTE_TABLE_SELECT_ALL_SQL);
			while(cursor.moveToNext()){
				int noteid = cursor.getInt(0);
				String curIds = cursor.getString(1);
				String infor = cursor.getString(2);
				int start = cursor.getInt(3);
				int end = cursor.getInt(4);
				String date = cursor.getString(5);
				Note bean = new Note(curIds,infor,date);
				bean.mID =noteid;
				bean.start = start;
				bean.end = end;
				bean.mIds = cursor.getString(1);
				result.add(bean);
			}
			cursor.close();
		}
		return result;
	}
	
	
	/**
	 * 获取某一页对应的标签
	 * @param ids
	 * @return
	 */
	public static ArrayList<Note> getListByIds(String ids) {
		ArrayList<Note> result = new ArrayList<Note>();
		//先确保表存在
		if(!DataUtils.checkTableExists(NOTE_TABLE_NAME))
			DataUtils.execSQL(NOTE_TABLE_CREATE_SQL);
		else {
			Cursor cursor = DataUtils.rawQuery(NOTE_TABLE_SELECT_SQL, ids);
			while(cursor.moveToNext()){
				int noteid = cursor.getInt(0);
				String infor = cursor.getString(2);
				int start = cursor.getInt(3);
				int end = cursor.getInt(4);
				String date = cursor.getString(5);
				// The note is built with the queried ids, then mIds is replaced by the stored
				// value.
				Note bean = new Note(ids,infor,date);
				bean.mID =noteid;
				bean.start = start;
				bean.end = end;
				bean.mIds = cursor.getString(1);
				result.add(bean);
			}
			if(cursor!=null&&!cursor.isClosed())
				cursor.close();
		}
		return result;
	}
	
	
	public static int getMaxNoteId(){
		Cursor cursor = DataUtils.rawQuery(NOTE_TABLE_SELECT_MAX_SQL);
		try {
			// Returns the value from the first row, or 0 if the cursor has no row; the finally
			// block closes the cursor on both paths.
			if(cursor.moveToNext())
				return cursor.getInt(0);
			return 0;
		} finally {
			cursor.close();
		}
	}


	public static void deleteNoteById(int id) {
		//确保表存在
		if(DataUtils.checkTableExists(NOTE_TABLE_NAME))		
			DataUtils.execSQL(NOTE_TABLE_DELETE_SQL,id);
		
		
	}
	
}
