/*
 * Handles a download-complete broadcast. It maps the download id to a bookId through a stored
 * preference and looks up that book. It then finds the book's zip in the public Downloads folder
 * and checks that every entry stays inside book.localPath. After that it unzips, deletes the zip,
 * marks the book finished and broadcasts the finished Book. Any exception during the file work
 * shows a toast, deletes the book record and skips the finish broadcast.
 */
package com.velrevio.android.haiyue.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.velrevio.android.haiyue.data.Constants;
import com.velrevio.android.haiyue.data.ShelvesDataManager;
import com.velrevio.android.haiyue.pojo.Book;
import com.velrevio.android.haiyue.utils.DataUtils;
import com.velrevio.android.haiyue.utils.Toasts;
import com.tider.android.common.StringUtils;
import com.tider.android.common.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra yields -1. The preference lookup below then falls back to the empty
        // default unless a key ending in -1 was stored.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        //查看配置文件获得预定的bookId
        String pName = context.getPackageName();
        String bookId = DataUtils.getPreference(context, pName + ".download.downld" + downloadId, "");
        Book book = ShelvesDataManager.getBookByID(context, bookId);
        // Returns early when no bookId was recorded for this download, or when the book already
        // has state 1, so such a book is not unpacked again.
        if(StringUtils.isEmpty(bookId)||(book != null && book.state==1)){
            return;
        }
        Log.i("links","book is completed downid is "+downloadId);
        Log.i("links","book is completed bookid is "+bookId);

        String bookZip = StringUtils.contactForFile("book", bookId + ".zip");
        //更新书库状态
        if (book == null) {
            Log.i("links","rec book is null ");
            return;
        }
        String filezip;
        try {
            /* 获取SD卡的目录 */
            File file = new File(Environment.getExternalStoragePublicDirectory (Environment.DIRECTORY_DOWNLOADS),bookZip);

            filezip = file.getPath();
            // The check runs before extraction. An entry whose canonical path leaves localPath
            // throws, and the catch below handles it before anything is written.
            checkEntriesInside(filezip, book.localPath);
            ZipUtil.UnZipFolder(filezip, book.localPath);
            //Here need delete the zip file
            new File(filezip).delete();
            ShelvesDataManager.finishBook(context, book);
        } catch (Exception e) {
            Log.i("links","un zip error",e);
            Toasts.show(context, e.getLocalizedMessage());
            // Failures anywhere in the try, including in finishBook, remove the book record and
            // return before the finish broadcast.
            if (book != null) {
                ShelvesDataManager.deleteBook(context, book);
            }
            return;
        }

        if (book == null) {
            Toasts.show(context, "图书下载失败");
        }

        // Listeners receive the Book itself as an extra, so Book has to be Parcelable or
        // Serializable for this putExtra call to compile.
        Intent intentR = new Intent(Constants.BROAD_CAST_DOWNLOAD_FINISH_KEY);
        intentR.putExtra(Constants.BROAD_CAST_DOWNLOAD_BOOK_KEY, book);
        context.sendBroadcast(intentR);
    }

    /**
     * Throws IOException for the first zip entry that would resolve outside targetDir. Entries
     * that resolve to targetDir itself or below it pass.
     */
    private static void checkEntriesInside(String zipPath, String targetDir) throws IOException {
        // Canonical paths resolve ".." and symlinks. For example, entry "../x" under target
        // /data/b becomes /data/x, which fails the test below.
        String base = new File(targetDir).getCanonicalPath();
        ZipFile zipFile = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                String path = new File(targetDir, name).getCanonicalPath();
                // Appending the separator stops a sibling such as /data/b2 from passing as inside
                // /data/b.
                if (!path.equals(base) && !path.startsWith(base + File.separator)) {
                    throw new IOException("Invalid zip entry: " + name);
                }
            }
        } finally {
            // Closed in finally, so the zip handle is released even when an entry is rejected.
            zipFile.close();
        }
    }
}
