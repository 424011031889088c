package com.velrevio.android.haiyue.data;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.tider.android.common.DataUtils;
import com.tider.android.common.StringUtils;
import com.velrevio.android.haiyue.pojo.Book;
import com.velrevio.android.haiyue.utils.AppUtill;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The books on the device, one row per book in t_book: state 0 while its zip downloads, 1 once DownloadReceiver has
 * unpacked it into bookPath (the book's localPath).
 */
public class ShelvesDataManager {
	public final static String C_Book_Tab_Name = "t_book";

	private static final String C_Book_Tab_Create_SQL = "create table " + C_Book_Tab_Name
			+ "(bookid TEXT PRIMARY KEY,bookname TEXT,coverUrl TEXT,bookPath TEXT,downloadId INTEGER,state INT)";

	private static final String C_Book_Columns = " select bookid,bookname,coverUrl,bookPath,downloadId,state from "
			+ C_Book_Tab_Name;

	private static final String C_Book_List_SQL = C_Book_Columns + " order by rowid desc";

	private static final String C_Book_BYID_SQL = C_Book_Columns + " where bookid=?";

	private static final String C_Book_Insert_SQL = "insert or replace into " + C_Book_Tab_Name
			+ "(bookid,bookname,coverUrl,bookPath,downloadId,state) values(?,?,?,?,?,0)";

	private static final String C_Book_Update_Book_State_SQL = "update " + C_Book_Tab_Name
			+ " set state=1 where bookid=?";

	private static final String C_Book_Delete_SQL = "delete from " + C_Book_Tab_Name + " where bookid=?";

	/** Folder (under public Downloads) the book zips are downloaded to, as DownloadReceiver reads them. */
	private static final String C_Zip_Folder = "book";

	/** Folder (under the app's files) the books are unpacked to. */
	private static final String C_Book_Folder = "books";

	/**
	 * 如果书籍表格不存在则创建。
	 */
	public static synchronized void detectAndCreateBookTable(Context context) {
		if (!DataUtils.checkTableExists(context, C_Book_Tab_Name)) {
			DataUtils.execSQL(context, C_Book_Tab_Create_SQL);
		}
	}

	/** The books on the device, newest first. */
	public static List<Book> initBookList(Context context) {
		List<Book> books = new ArrayList<Book>();
		Cursor cur = DataUtils.rawQuery(context, C_Book_List_SQL, null);
		try {
			while (cur.moveToNext()) {
				books.add(readBook(cur));
			}
		} finally {
			cur.close();
		}
		return books;
	}

	/** The stored book, or null when the device has none with this id. */
	public static Book getBookByID(Context context, String bookId) {
		if (bookId == null) {
			return null;
		}
		Cursor cur = DataUtils.rawQuery(context, C_Book_BYID_SQL, new String[] { bookId });
		try {
			return cur.moveToNext() ? readBook(cur) : null;
		} finally {
			cur.close();
		}
	}

	/** Records the book (replacing an earlier row of the same id) with state 0. */
	public static void createNewBook(Context context, Book book) {
		Log.d("links", "add new book " + book.bookId);
		book.state = 0;
		DataUtils.execSQL(context, C_Book_Insert_SQL, new Object[] { book.bookId, book.bookName, book.coverUrl,
				book.localPath, book.downLoadId });
	}

	public static void finishBook(Context context, Book book) {
		book.state = 1;
		DataUtils.execSQL(context, C_Book_Update_Book_State_SQL, new Object[] { book.bookId });
	}

	public static void deleteBook(Context context, Book book) {
		DataUtils.execSQL(context, C_Book_Delete_SQL, new Object[] { book.bookId });
	}

	/**
	 * Asks the DownloadManager for the book's zip, saved as public Downloads/book/<bookId>.zip, and records the book:
	 * its localPath is the folder the zip is unpacked into (the reader opens localPath/book/book.epub). Runs off the
	 * main thread; DownloadReceiver takes over when the download completes.
	 */
	public static Book downLoad(Activity activity, String bookId, String title, String url) {
		Book book = new Book();
		book.bookId = bookId;
		book.bookName = title;
		book.localPath = new File(activity.getFilesDir(), StringUtils.contactForFile(C_Book_Folder, bookId)).getPath();

		String zipPath = StringUtils.contactForFile(C_Zip_Folder, bookId + ".zip");
		File zip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), zipPath);
		zip.delete();
		zip.getParentFile().mkdirs();

		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(title);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, zipPath);
		DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		book.downLoadId = downloadManager.enqueue(request);

		AppUtill.saveBookDownloadId(activity, book);
		return book;
	}

	private static Book readBook(Cursor cur) {
		Book book = new Book();
		book.bookId = cur.getString(0);
		book.bookName = cur.getString(1);
		book.coverUrl = cur.getString(2);
		book.localPath = cur.getString(3);
		book.downLoadId = cur.getLong(4);
		book.state = cur.getInt(5);
		return book;
	}
}
