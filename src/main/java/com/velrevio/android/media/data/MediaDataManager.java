/*
 * Keeps local records of book media in the t_book_media table. A record is inserted with state 0,
 * marked state 1 by finishBook, and removed either per media item or per whole book. Lookups by
 * media ID read back only the state column into a media object. All statements go through
 * DataUtils with the caller's context.
 */
package com.velrevio.android.media.data;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.velrevio.android.haiyue.pojo.DianDiBookMedias;
import com.tider.android.common.DataUtils;

import java.io.File;

public class MediaDataManager {
	public final static String C_Book_Tab_Name = "t_book_media";

	/**
	 * In state, 0 marks an inserted record and 1 a finished one. The value -1 is set only in
	 * memory, by deleteBookChapter.
	 */
	private static final String C_Book_Tab_Create_SQL = "create table "
			+ C_Book_Tab_Name
			+ "(bookorder INTEGER,mediaId INTEGER,bookid TEXT,iconPath TEXT,bookPath Text,state INT,downUrl TEXT,booktype INT,bookname TEXT,coverUrl TEXT)";

	private static final String C_Book_List_SQL = " select bookorder,mediaId,iconPath,bookPath,bookid,state,downUrl,booktype,bookname,coverUrl from "
			+ C_Book_Tab_Name + "  where bookid=? order by bookorder desc";

	private static final String C_Book_FINISH_List_BYBOOKID_SQL = " select bookorder,mediaId,iconPath,bookPath,bookid,state,downUrl,booktype,bookname,coverUrl from "
			+ C_Book_Tab_Name
			+ "  where bookid=?  and state=1  order by mediaId asc";

	private static final String C_Book_List_TYPE_SQL = " select bookorder,mediaId,iconPath,bookPath,bookid,state,downUrl,booktype,bookname,coverUrl from "
			+ C_Book_Tab_Name
			+ "  where booktype=?  and state=1 order by bookorder desc";

	private static final String C_Book_List_TYPE_FINISH_SQL = " select bookorder,mediaId,iconPath,bookPath,bookid,state,downUrl,booktype,bookname,coverUrl from "
			+ C_Book_Tab_Name
			+ "  where booktype=?  and state=1 order by bookorder desc";
	/**
	 * Column 5 of this select list is state, which both lookups below read by index, so reordering
	 * the columns would break them.
	 */
	private static final String C_Book_BYID_SQL = " select bookorder,mediaId,iconPath,bookPath,bookid,state,downUrl,booktype,bookname,coverUrl from "
			+ C_Book_Tab_Name + "  where mediaId=?  ";

	/**
	 * Nine placeholders, with state fixed at 0 between bookid and downUrl. createNewBook must pass
	 * its nine values in this column order.
	 */
	private static final String C_Book_Insert_SQL = "insert into "
			+ C_Book_Tab_Name
			+ "(bookorder,mediaId,iconPath,bookPath,bookid,state,downUrl,booktype,bookname,coverUrl)"
			+ "values(?,?,?,?,?,0,?,?,?,?)";

	private static final String C_Book_Update_Book_State_SQL = " update "
			+ C_Book_Tab_Name + " set state=1 where bookid=? and mediaId=?";

	private static final String C_Book_Delete_SQL = " delete from " + C_Book_Tab_Name
			+ " where bookid=?";

	private static final String C_CHAPTER_Delete_SQL = " delete from "
			+ C_Book_Tab_Name + " where mediaId=?"; 

	/**
	 * 如果书籍表格不存在则创建。
	 */
	public static synchronized void detectAndCreateBookTable(Activity context) {
		// The check and the create both run under this class-level lock, so two callers of this
		// method cannot both create the table. An error from the create is swallowed.
		boolean result = DataUtils.checkTableExists(context,
				C_Book_Tab_Name);
		if (!result) {
			try {
				DataUtils.execSQL(context, C_Book_Tab_Create_SQL);

			} catch (Exception e) {
			}
		}
	}

	public static void deleteBookChapter(Activity context, DianDiBookMedias book) {
		// Marks the in-memory object with -1, removes its row, and then deletes its local file if
		// present. localPath must be non-null, since new File(null) throws NullPointerException.
		book.state = -1;
		DataUtils.execSQL(context, C_CHAPTER_Delete_SQL,
				new Object[] { book.getMediaId() });
		
		File file=new File(book.localPath);
		if(file.exists())
			file.delete();
	}
	public static void deleteBook(Activity context, String bookid) {
		// Removes every media row of the book but, unlike deleteBookChapter, leaves local files in
		// place.
		DataUtils.execSQL(context, C_Book_Delete_SQL,
				new Object[] { bookid });
		
	}
	
	
	public static void finishBook(Activity context, DianDiBookMedias book) {
		book.state = 1;
		// Only the row matching both the book ID and the media ID is marked finished.
		DataUtils.execSQL(context, C_Book_Update_Book_State_SQL, new Object[] {
				book.getBookId(), book.getMediaId() });
	}

	public static void createNewBook(Activity context, DianDiBookMedias book) {
		Log.d("links", "add new book");
		// bookorder is always 0. The cover URL fills both iconPath and coverUrl, localPath becomes
		// bookPath, and getPath becomes downUrl.
		DataUtils.execSQL(context, C_Book_Insert_SQL, new Object[] { 0,
				book.getMediaId(), book.getCoverUrl(), book.localPath,
				book.getBookId(), book.getPath(), book.getMediaType(),
				book.getMediaName(), book.getCoverUrl() });
	}

	

	/**
	 * Returns a new object carrying only state when a row matches the ID, otherwise null. The
	 * row's other columns are not copied.
	 */
	public static DianDiBookMedias getMediaById(Context context, String mediaId) {
		DianDiBookMedias book = null;
		String[] params = new String[] { mediaId };
		Cursor cur = DataUtils.rawQuery(context, C_Book_BYID_SQL, params);
		boolean haveRecord = false;
		book = new DianDiBookMedias();
		if (cur != null && cur.moveToNext()) {
			haveRecord = true;

			book.state = cur.getInt(5);

		}
		if (cur != null) {
			cur.close();
		}
		if (!haveRecord)
			book = null;
		return book;
	}
	
	/**
	 * Writes the stored state into the given object and returns that same object. Returns null
	 * when no row matches or the query throws.
	 */
	public static DianDiBookMedias getMediaById(Context context,DianDiBookMedias media) {
		DianDiBookMedias book = null;
		String[] params = new String[] { Long.toString(media.getMediaId())  };
		Cursor cur=null;
		try {
			
			
			cur = DataUtils.rawQuery(context, C_Book_BYID_SQL, params);
			if (cur != null && cur.moveToNext()) {
				media.state = cur.getInt(5);
				book = media;
			}
			
		} catch (Exception e) {
			book = null;
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		
		return book;
	}
}
