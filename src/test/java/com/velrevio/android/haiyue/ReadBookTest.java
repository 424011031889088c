/*
 * Exercises the path from a book detail page's JavaScript `readBook` call through the download,
 * the completion broadcast, unpacking, the reader launch and the statistics the server records.
 * Before each test, the server is reset, the book table is created and a student with id 1 is
 * saved as logged in. `WebDetailActivity` is then opened on book 101's detail URL, and the
 * JavaScript bridge and the three `readBook` arguments are pulled from the page the server serves.
 * Each test then calls the bridge directly. `readBookUntilRequested` and `downloadComplete` play
 * the parts of the page's click and of the system download service, and `stat` reads one kind of
 * statistic back from the server's store.
 */
package com.velrevio.android.haiyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velrevio.android.haiyue.activity.WebDetailActivity;
import com.velrevio.android.haiyue.bo.UserInfoBo;
import com.velrevio.android.haiyue.data.ShelvesDataManager;
import com.velrevio.android.haiyue.pojo.Book;
import com.velrevio.android.haiyue.pojo.Student;
import com.velrevio.android.haiyue.service.DownloadReceiver;
import com.velrevio.android.haiyue.utils.JavaScriptObject;
import com.velrevio.android.haiyue.utils.ServerProxy;
import com.velrevio.android.haiyue.widget.LinksWebView;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A book detail page's readBook → DownloadManager → DownloadReceiver → reader → reading statistics. */
@RunWith(RobolectricTestRunner.class)
public class ReadBookTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private JavaScriptObject bridge;
    /**
     * The three quoted arguments of the page's `android.readBook(...)` call, so each test passes
     * exactly what the served page would.
     */
    private String[] args;

    @Before
    public void openDetailPage() throws Exception {
        Backend.reset();
        // The shelf table must exist before the bridge or `ShelvesDataManager` look up or insert
        // the book's row.
        ShelvesDataManager.detectAndCreateBookTable(app);
        Student alice = new Student();
        alice.setId("1");
        alice.setNickname("Alice");
        UserInfoBo.save(alice);
        Intent intent = new Intent(app, WebDetailActivity.class)
                .putExtra(WebDetailActivity.TITLE_KEY, "小王子")
                .putExtra(WebDetailActivity.URL_KEY, ServerProxy.getBookDetailUrl("101"));
        ActivityController<WebDetailActivity> detail = Robolectric.buildActivity(WebDetailActivity.class, intent).setup();
        android.webkit.WebView page = ((LinksWebView) detail.get().findViewById(R.id.webview)).getWebview()
                .getRefreshableView();
        bridge = (JavaScriptObject) shadowOf(page).getJavascriptInterface("android");
        // The pattern needs single-quoted arguments separated by a comma and one space; if the
        // served markup differs, `find()` fails here and every test stops in setup.
        Matcher m = Pattern.compile("android\\.readBook\\('([^']*)', '([^']*)', '([^']*)'\\)")
                .matcher(Backend.get(shadowOf(page).getLastLoadedUrl()));
        assertTrue(m.find());
        args = new String[] {m.group(1), m.group(2), m.group(3)};
    }

    @Test
    public void readBookDownloadsUnzipsOpensTheReaderAndReportsReading() throws Exception {
        // Once the request is queued, the progress dialog must be showing while the download is
        // pending.
        DownloadManager.Request request = readBookUntilRequested();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDownloadManager.ShadowRequest r = shadowOf(request);
        // Robolectric's `DownloadManager` fetches nothing, so the test reads the request's URI
        // itself and writes the bytes to the request's destination, as the system would.
        try (InputStream in = new URL(r.getUri().toString()).openStream()) {
            Files.copy(in, new File(r.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        downloadComplete(r.getId());

        Intent reader = shadowOf(app).getNextStartedActivity();
        assertEquals(FBReader.class.getName(), reader.getComponent().getClassName());
        Book book = ShelvesDataManager.getBookByID(app, "101");
        // After completion the row for 101 must hold state 1. The reader's path must be
        // `book/book.epub` under the row's `localPath`, that file must exist, and the downloaded
        // archive must have been removed.
        assertEquals(1, book.state);
        assertEquals(book.localPath + "/book/book.epub", FBReader.bookPath);
        assertTrue(new File(FBReader.bookPath).isFile());
        assertFalse(new File(r.getDestination().getPath()).exists());

        // Setting the reader up and then pausing it gives it a resume-to-pause span, which the
        // `readTime` statistic reports as `pageTime`; the check below only bounds that under a
        // minute.
        Robolectric.buildActivity(FBReader.class, reader).setup().pause();
        bridge.doBookClickStatics("101");
        // Statistics reach the server asynchronously, so the test waits until all three kinds are
        // recorded; the download statistic was already sent when the book was requested.
        Backend.waitFor(() -> stat("readRate") != null && stat("readTime") != null && stat("click") != null);
        assertEquals("1", stat("download").getString("userId"));
        assertEquals("101", stat("readRate").getString("bookId"));
        assertEquals("101", stat("readTime").getString("bookID"));
        assertTrue("timed from the reader's resume", stat("readTime").getLongValue("pageTime") < 60000);
    }

    @Test
    public void aBookOnTheDeviceOpensAtOnce() throws Exception {
        // With the row and the epub file already present, `readBook` must open the reader on that
        // file and queue no download request.
        Book book = new Book();
        book.bookId = "101";
        book.bookName = "小王子";
        book.localPath = app.getFilesDir() + "/books/101";
        ShelvesDataManager.createNewBook(app, book);
        File epub = new File(book.localPath, "book/book.epub");
        epub.getParentFile().mkdirs();
        epub.createNewFile();

        bridge.readBook(args[0], args[1], args[2]);
        assertEquals(FBReader.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(epub.getPath(), FBReader.bookPath);
        assertEquals(0, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void aZipEntryEscapingTheBookFolderIsRefused() throws Exception {
        ShadowDownloadManager.ShadowRequest r = shadowOf(readBookUntilRequested());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(r.getDestination().getPath()))) {
            // The entry name climbs two folders above the unpack folder. The receiver must toast
            // that name, leave no book row, write nothing into the files folder, and not start the
            // reader.
            zip.putNextEntry(new ZipEntry("../../escaped.txt"));
            zip.write(1);
        }
        downloadComplete(r.getId());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("../../escaped.txt"));
        assertNull(ShelvesDataManager.getBookByID(app, "101"));
        assertFalse(new File(app.getFilesDir(), "escaped.txt").exists());
        assertNull("the reader does not open", shadowOf(app).getNextStartedActivity());
    }

    private DownloadManager.Request readBookUntilRequested() throws Exception {
        bridge.readBook(args[0], args[1], args[2]);
        ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Both the request and the row are awaited because the row's `downLoadId` is what finds
        // the shadow request; the count must be exactly one, so a second request stalls this wait
        // until the timeout.
        Backend.waitFor(() -> dm.getRequestCount() == 1 && ShelvesDataManager.getBookByID(app, "101") != null);
        return dm.getRequest(ShelvesDataManager.getBookByID(app, "101").downLoadId);
    }

    /** The system's part: DownloadManager tells the manifest receiver that the download is complete. */
    private void downloadComplete(long id) {
        // The explicit component routes the broadcast to the receiver declared in the manifest,
        // and idling the main looper runs its work before the caller asserts.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .setComponent(new ComponentName(app, DownloadReceiver.class))
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The statistic of this kind the server recorded, or null. */
    private static JSONObject stat(String kind) {
        try {
            // Each element of the stored `stats` array is an object with a `kind` field, and the
            // first match is returned. Any server failure becomes an `AssertionError`, so `stat`
            // can be called inside `waitFor` lambdas that throw no checked exceptions.
            for (Object o : (JSONArray) Backend.state("stats")) {
                if (kind.equals(((JSONObject) o).getString("kind"))) {
                    return (JSONObject) o;
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
