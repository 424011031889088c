/*
 * Robolectric tests that drive the reading-reaction screens (the list, the detail with like and
 * comment, and the post form with camera and album images) and check both the views and the stub
 * server's recorded state. Before each test the server is reset and a student with id 1 is saved.
 * Data is seeded by sending the server's own submit and like URLs through Backend.get, and results
 * are read back through Backend.state. Screens are reached the way the app reaches them: a
 * WebDetailActivity page is opened, its JavaScript bridge is called, and the intent it starts
 * builds the next activity. Asynchronous work is awaited with Backend.waitFor, and network failure
 * is forced by pointing http.proxyPort at port 1.
 */
package com.velrevio.android.haiyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velrevio.android.haiyue.Backend;
import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.album.activity.AlbumActivity;
import com.velrevio.android.haiyue.album.activity.GalleryActivity;
import com.velrevio.android.haiyue.album.util.Bimp;
import com.velrevio.android.haiyue.album.util.FileUtils;
import com.velrevio.android.haiyue.bo.UserInfoBo;
import com.velrevio.android.haiyue.pojo.Student;
import com.velrevio.android.haiyue.utils.JavaScriptObject;
import com.velrevio.android.haiyue.utils.ServerProxy;
import com.velrevio.android.haiyue.widget.LinksWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The reaction list, detail with like and comment, and posting with images, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ReactionJobsTest {

    /**
     * Holds the last page opened by bridge, so started() only has something to read after a bridge
     * call.
     */
    private WebDetailActivity page;

    @Before
    public void setUp() throws Exception {
        // Resetting first keeps reactions, likes and comments from earlier tests out. The student
        // with id 1 becomes the current user, whose id later shows up in recorded likes.
        Backend.reset();
        Student s = new Student();
        s.setId("1");
        s.setNickname("Alice");
        UserInfoBo.save(s);
    }

    /** Opens the activity page and returns its bridge after checking that the page offers the call. */
    private JavaScriptObject bridge(String call) throws Exception {
        // Uses the activity list page built for the current user, which is where the reaction
        // calls live.
        return bridge(ServerProxy.activityListPageUrl(UserInfoBo.getUserInfo()), call);
    }

    private JavaScriptObject bridge(String url, String call) throws Exception {
        // setup() runs the page through resume, so its URL is loaded before the WebView is
        // inspected.
        page = Robolectric.buildActivity(WebDetailActivity.class, new Intent()
                .putExtra(WebDetailActivity.TITLE_KEY, "page").putExtra(WebDetailActivity.URL_KEY, url)).setup().get();
        WebView web = ((LinksWebView) page.findViewById(R.id.webview)).getWebview().getRefreshableView();
        // Refetches the loaded page from the stub and requires the text "android.<call>". The test
        // then fails if the page no longer offers that call, instead of passing by calling a
        // method no page uses.
        assertTrue(Backend.get(shadowOf(web).getLastLoadedUrl()).contains("android." + call));
        // The page's scripts reach Java through the interface registered under the name "android".
        return (JavaScriptObject) shadowOf(web).getJavascriptInterface("android");
    }

    private ShadowActivity.IntentForResult started() {
        // Each call consumes the next intent the page started for a result, so calling it twice
        // reads two different starts.
        return shadowOf(page).getNextStartedActivityForResult();
    }

    private static String text(Activity a, int id) {
        // Any U+00A0 in the label becomes a plain space, so assertions such as "赞 · 0" can be
        // written with ordinary spaces.
        return ((TextView) a.findViewById(id)).getText().toString().replace('\u00a0', ' ');
    }

    private static JSONObject reaction(String id) throws Exception {
        // Scans the server's reaction array linearly and returns null when no entry has that id.
        for (Object o : (JSONArray) Backend.state("reactions")) if (id.equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
        return null;
    }

    @Test
    public void listSortsSearchesPagesAndOpensDetail() throws Exception {
        for (int i = 1; i <= 10; i++) {
            // Seeds ten reactions from student 2, named note1 to note10, through the same submit
            // URL the app uses.
            Backend.get("http://www.app-host.example/study/f/study/mobile/activity-reaction-submit?studentId=2&bookId=101&objectId=a1&fromType=1&info=x&name=note" + i);
        }
        // Students 1 and 2 both like reaction 12, so it has two likes and the current user has
        // voted on it.
        for (String sid : new String[] {"1", "2"}) Backend.get("http://www.app-host.example/study/f/study/mobile/reactionLike?id=12&studentId=" + sid);
        bridge("goReactionList()").goReactionList();
        ReadReactionListActivity list = Robolectric.buildActivity(ReadReactionListActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        ListView lv = list.lv_dataList.getRefreshableView();

        // The first page holds ten rows. The last submitted one, note10, comes first, and this is
        // checked in both the adapter data and the rendered row.
        Backend.waitFor(() -> list.listAdapter.getCount() == 10);
        assertEquals("note10", list.listAdapter.getItem(0).getReadReaction().getName());
        assertEquals("note10", ((TextView) list.listAdapter.getView(0, null, lv).findViewById(R.id.txtName)).getText().toString());
        // Reaching the last item asks for the next page, which brings the count to 12.
        list.onLastItemVisible();
        Backend.waitFor(() -> list.listAdapter.getCount() == 12);

        ((android.view.ViewGroup) list.datatype.getChildAt(0)).getChildAt(1).performClick(); // 点赞量
        // Switching the sort to like count reloads a fresh page of ten rather than appending.
        // Reaction 12, with two likes, leads, and its vote flag is 1 because student 1 liked it.
        Backend.waitFor(() -> list.listAdapter.getCount() == 10);
        assertEquals("石猴的勇气", list.listAdapter.getItem(0).getReadReaction().getName());
        assertEquals(1, list.listAdapter.getItem(0).getMyVote());

        list.etSeach.setText("石猴");
        // The search runs from the keyboard's search action, not from a button.
        list.etSeach.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.waitFor(() -> list.listAdapter.getCount() == 1);
        assertEquals("12", list.listAdapter.getItem(0).getReadReaction().getId());

        // ListView positions include header rows, so adding the header count targets the first
        // data row.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        ShadowActivity.IntentForResult detail = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(ReactionDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals("12", detail.intent.getStringExtra(ReactionDetailActivity.RID_KEY));
    }

    @Test
    public void aListPageThatFailsStopsTheIndicatorAndIsAskedForAgain() throws Exception {
        for (int i = 1; i <= 10; i++) {
            Backend.get("http://www.app-host.example/study/f/study/mobile/activity-reaction-submit?studentId=2&bookId=101&objectId=a1&fromType=1&info=x&name=note" + i);
        }
        ReadReactionListActivity list = Robolectric.buildActivity(ReadReactionListActivity.class).setup().get();
        Backend.waitFor(() -> list.listAdapter.getCount() == 10);
        // The original port is kept so the finally block can restore network access even when an
        // assertion fails.
        String port = System.getProperty("http.proxyPort");
        try {
            System.setProperty("http.proxyPort", "1"); // no network
            ShadowToast.reset();
            // Asks the list to refresh while the network is down. The toast marks the failure, and
            // the indicator must be off afterwards.
            list.lv_dataList.setRefreshing(false);
            Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertFalse("the indicator stops", list.lv_dataList.isRefreshing());
            ShadowToast.reset();
            // A failing next-page request must also report itself with a toast.
            list.onLastItemVisible();
            Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // With the network back, asking again still yields 12, so the failed page was not recorded
        // as loaded.
        list.onLastItemVisible();
        Backend.waitFor(() -> list.listAdapter.getCount() == 12);
    }

    @Test
    public void backFromADetailOnPage2ShowsEachReactionOnceWithTheServersCounts() throws Exception {
        for (int i = 1; i <= 10; i++) {
            Backend.get("http://www.app-host.example/study/f/study/mobile/activity-reaction-submit?studentId=2&bookId=101&objectId=a1&fromType=1&info=x&name=note" + i);
        }
        ReadReactionListActivity list = Robolectric.buildActivity(ReadReactionListActivity.class).setup().get();
        Backend.waitFor(() -> list.listAdapter.getCount() == 10);
        list.onLastItemVisible();
        Backend.waitFor(() -> list.listAdapter.getCount() == 12);
        ListView lv = list.lv_dataList.getRefreshableView();
        // Opens the twelfth row, which came from page 2.
        lv.performItemClick(null, lv.getHeaderViewsCount() + 11, 0);
        // While the detail is open, the server gains a like from student 1 on the first row's
        // reaction.
        Backend.get("http://www.app-host.example/study/f/study/mobile/reactionLike?id=" + list.listAdapter.getItem(0).getReadReaction().getId() + "&studentId=1");
        // Returning RESULT_OK from the detail makes the list reload.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Backend.waitFor(() -> list.listAdapter.getCount() != 12);
        // The reload drops back to one fresh page of ten instead of re-adding page 2, and the
        // first row shows the server's new like count.
        assertEquals(10, list.listAdapter.getCount());
        assertEquals("1", list.listAdapter.getItem(0).getReadReaction().getLikeSum());
    }

    @Test
    public void detailTogglesLikeAndCountsAComment() throws Exception {
        // Only the opening of the call is matched, because its second argument is the title.
        bridge("goReactionDetail('12'").goReactionDetail("12", "石猴的勇气");
        ReactionDetailActivity detail = Robolectric.buildActivity(ReactionDetailActivity.class, started().intent).setup().get();
        // A non-null stat means the detail's counts have arrived.
        Backend.waitFor(() -> detail.reactionStat != null);
        assertEquals("赞 · 0", text(detail, R.id.view_tab_like));

        detail.viewTabLike.performClick();
        Backend.waitFor(() -> detail.likeNum == 1);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // A like is stored as the current user's id, "1", and removing it empties the array again.
        assertEquals("[\"1\"]", reaction("12").getJSONArray("likes").toJSONString());
        detail.viewTabLike.performClick();
        Backend.waitFor(() -> detail.likeNum == 0);
        assertEquals("取消点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, reaction("12").getJSONArray("likes").size());

        detail.viewTabBook.performClick();
        // The book tab opens a web page for the reaction's book, 102 in the stub data.
        assertTrue(shadowOf(detail).getNextStartedActivity().getStringExtra(WebDetailActivity.URL_KEY).contains("bookDetailH5?bookId=102"));

        // Pending main-thread tasks run first, so the click acts on settled state.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        detail.viewTabComment.performClick();
        ShadowActivity.IntentForResult toComment = shadowOf(detail).getNextStartedActivityForResult();
        // The comment screen is started with CommentActivity.request_code, which is how the detail
        // recognises its result.
        assertEquals(CommentActivity.request_code, toComment.requestCode);
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, toComment.intent).setup().get();
        comment.imgDl.performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // Builds 181 copies of 好 by replacing the NUL characters of a fresh char array. The
        // counter reads 181/180, and the submit is then rejected.
        comment.etContent.setText(new String(new char[181]).replace('\0', '好'));
        assertEquals("181/180", comment.tvLength.getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        comment.imgDl.performClick();
        assertEquals("内容不能超过180", ShadowToast.getTextOfLatestToast());
        comment.etContent.setText("写得好");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        comment.imgDl.performClick();
        // A successful submit finishes the comment screen with RESULT_OK.
        Backend.waitFor(comment::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
        // The new comment is the second entry in the server's comment list.
        JSONObject last = ((JSONArray) Backend.state("comments")).getJSONObject(1);
        assertEquals("12 写得好", last.getString("reactionId") + " " + last.getString("info"));

        // Delivering the comment screen's OK result makes the detail's comment tab read 1.
        shadowOf(detail).receiveResult(toComment.intent, Activity.RESULT_OK, null);
        assertEquals("评论 · 1", text(detail, R.id.view_tab_comment));
    }

    /** The device's image store as the album reads it: one row per image file. */
    public static class Images extends ContentProvider {
        /**
         * Static, so a test sets the paths before the album queries. Each path becomes one row.
         */
        static String[] paths = new String[0];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor uses the caller's projection as its columns and puts only the path value
            // in each row.
            MatrixCursor c = new MatrixCursor(projection);
            for (String p : paths) c.addRow(new Object[] {p});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports image/png.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void postWithCameraAndAlbumImagesUploadsThemAndSubmits() throws Exception {
        bridge("doReaction('a1', '102')").doReaction("a1", "102");
        ShadowActivity.IntentForResult toPost = started();
        // Posting is started with request code 1002.
        assertEquals(1002, toPost.requestCode);
        ActivityController<AddMomentsActivity> post = Robolectric.buildActivity(AddMomentsActivity.class, toPost.intent).setup();
        AddMomentsActivity act = post.get();
        GridView grid = (GridView) act.findViewById(R.id.gridView);

        act.findViewById(R.id.img_dl).performClick();
        // An empty title is the first thing rejected.
        assertEquals(act.getString(R.string.title_not_be_empty), ShadowToast.getTextOfLatestToast());

        // With no images yet, cell 0 is the add cell.
        grid.performItemClick(null, 0, 0); // the add cell → camera
        act.popupWindow.getContentView().findViewById(R.id.dialog_upload_head_image_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(act).getNextStartedActivityForResult();
        // The camera result carries a 40×30 bitmap in the "data" extra.
        shadowOf(act).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));

        File dir = act.getCacheDir();
        Images.paths = new String[] {new File(dir, "a.jpg").getPath(), new File(dir, "b.jpg").getPath()};
        // Two real image files are written under the cache directory so the album can load them
        // from their paths.
        for (String p : Images.paths) FileUtils.saveBitmap(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), p);
        // The provider is registered under the authority "media", so the album's image query
        // reaches it.
        Robolectric.buildContentProvider(Images.class).create("media");
        // After the camera image the add cell moves to position 1.
        grid.performItemClick(null, 1, 0); // the add cell → album
        act.popupWindow.getContentView().findViewById(R.id.dialog_upload_head_image_pick_photo).performClick();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
        GridView albumGrid = (GridView) album.findViewById(R.id.album_grid);
        albumGrid.performItemClick(null, 0, 0);
        albumGrid.performItemClick(null, 1, 0);
        album.findViewById(R.id.album_ok).performClick();
        // One camera image plus two album picks gives three selected bitmaps.
        assertEquals(3, Bimp.tempSelectBitmap.size());

        // Cell 0 is now the camera image, which opens the gallery.
        grid.performItemClick(null, 0, 0); // the camera image → gallery, removed there
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
        gallery.findViewById(R.id.gallery_del).performClick();
        assertTrue(gallery.isFinishing());
        // Cycling the post screen through stop and restart lets its resume redraw the grid. The
        // wait expects Bimp.max at 2 and three cells: two images plus the add cell.
        post.pause().stop().restart().start().resume();
        Backend.waitFor(() -> Bimp.max == 2 && grid.getAdapter().getCount() == 3);

        ((EditText) act.findViewById(R.id.edit_add_title)).setText("西游记读后感");
        ((EditText) act.findViewById(R.id.edit_add_moments)).setText("孙悟空很勇敢。");
        act.findViewById(R.id.img_dl).performClick();
        Backend.waitFor(act::isFinishing);
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());

        JSONObject uploads = (JSONObject) Backend.state("uploads");
        // Only the two remaining album images are uploaded, one upload each.
        assertEquals(2, uploads.size());
        JSONArray all = (JSONArray) Backend.state("reactions");
        JSONObject rx = all.getJSONObject(all.size() - 1);
        // A reaction posted from the activity page keeps its object a1 and book 102, and is stored
        // with fromType 1.
        assertEquals("西游记读后感 孙悟空很勇敢。 a1 102 1", rx.getString("name") + " " + rx.getString("info") + " "
                + rx.getString("objectId") + " " + rx.getString("bookId") + " " + rx.getString("fromType"));
        // The reaction's image list must equal the set of upload keys, so every uploaded image is
        // attached.
        assertEquals(uploads.keySet(), new java.util.HashSet<Object>(rx.getJSONArray("images")));
    }

    @Test
    public void taskReactionGoesToTheTaskSubmit() throws Exception {
        // The task list page offers doTaskReaction, which opens the same post screen.
        bridge(ServerProxy.getTaskListUrl(UserInfoBo.getUserInfo()), "doTaskReaction('t1', '101')").doTaskReaction("t1", "101");
        AddMomentsActivity act = Robolectric.buildActivity(AddMomentsActivity.class, started().intent).setup().get();
        assertEquals("写读后感", text(act, R.id.tv_title_top_bar));
        ((EditText) act.findViewById(R.id.edit_add_title)).setText("任务读后感");
        act.findViewById(R.id.img_dl).performClick();
        // With a title but no content, the content check fails next.
        assertEquals(act.getString(R.string.moments_not_be_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) act.findViewById(R.id.edit_add_moments)).setText("狐狸说的话。");
        String port = System.getProperty("http.proxyPort");
        try {
            System.setProperty("http.proxyPort", "1"); // no network
            act.findViewById(R.id.img_dl).performClick();
            // Without network the submit reports "提交失败".
            Backend.waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // After the failure the screen stays open with the progress bar hidden, so the same form
        // can be sent again.
        assertFalse(act.isFinishing());
        assertEquals(android.view.View.GONE, act.findViewById(R.id.layProgressBar).getVisibility());
        act.findViewById(R.id.img_dl).performClick();
        Backend.waitFor(act::isFinishing);
        JSONArray all = (JSONArray) Backend.state("reactions");
        JSONObject rx = all.getJSONObject(all.size() - 1);
        // The task reaction keeps object t1, is stored with fromType 0 and carries no images.
        assertEquals("任务读后感 t1 0 0", rx.getString("name") + " " + rx.getString("objectId") + " " + rx.getString("fromType")
                + " " + rx.getJSONArray("images").size());
    }
}
