/*
 * Tests `TabActivity`, its tab fragments and the screens opened from them, against the stub
 * server. Setup resets the server and logs alice in through `ServerProxy.login`. It waits until
 * the stored user has id 1, then builds `TabActivity`, so every fragment loads as that student.
 * Tests find fragments in the support fragment manager and use `page()` to check that a web view
 * loaded the expected URL with the JavaScript bridge attached, then fetch that URL to read the
 * page. Requests are counted from the server's recorded calls through `calls()`. The `state`
 * helper wraps checked exceptions in `AssertionError`, so server reads can sit inside `waitFor`
 * lambdas.
 */
package com.velrevio.android.haiyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.framework.NReaderApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velrevio.android.haiyue.Backend;
import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.bo.UserInfoBo;
import com.velrevio.android.haiyue.fragment.ActiveFragment;
import com.velrevio.android.haiyue.fragment.BooksFragment;
import com.velrevio.android.haiyue.fragment.HomeFragment;
import com.velrevio.android.haiyue.fragment.TaskFragment;
import com.velrevio.android.haiyue.utils.JavaScriptObject;
import com.velrevio.android.haiyue.utils.ServerProxy;
import com.velrevio.android.haiyue.widget.GridBookPullToRefreshGridView;
import com.velrevio.android.haiyue.widget.LinksWebView;
import com.velrevio.android.haiyue.widget.SimpleWebView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** TabActivity and its tabs, Mine, reports, avatar, logout and the web screens. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private TabActivity tab;

    @Before
    public void loginAndOpen() throws Exception {
        Backend.reset();
        UserInfoBo.deleteUserInfo();
        // The login reply is saved asynchronously; waiting for a stored user with id 1 ensures
        // `TabActivity` is built already logged in.
        ServerProxy.login("alice", "alice123", r -> UserInfoBo.save(r.getReturnObject()));
        Backend.waitFor(() -> UserInfoBo.isLogin() && "1".equals(UserInfoBo.getUserInfo().getId()));
        tab = Robolectric.buildActivity(TabActivity.class).setup().get();
    }

    @Test
    public void tabsSwitchAndWebTabsLoadTheirPagesWithTheBridge() throws Exception {
        ViewPager pager = (ViewPager) tab.findViewById(R.id.at_tab_content);
        // The task tab moves the pager to page 2 and unchecks the home tab; the mine tab then
        // moves it to page 4.
        tab.findViewById(R.id.view_tab_task).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertFalse(((CheckBox) tab.findViewById(R.id.view_tab_home)).isChecked());
        tab.findViewById(R.id.view_tab_mine).performClick();
        assertEquals(4, pager.getCurrentItem());

        WebView home = ((LinksWebView) fragment(HomeFragment.class).getView()).getWebview().getRefreshableView();
        // Each web tab's URL carries `studentId=1` followed by a `t=` value; `page()` returns the
        // served body for the content checks.
        String page = page(home, "f/study/mobile/index?studentId=1&t=");
        assertTrue(page, page.contains("Alice") && page.contains("小王子"));
        page = page(web(fragment(TaskFragment.class).getView()), "f/study/mobile/taskList?studentId=1&t=");
        assertTrue(page, page.contains("doExame"));
        page = page(web(fragment(ActiveFragment.class).getView()), "f/study/mobile/activityListPage?studentId=1&t=");
        assertTrue(page, page.contains("doReaction"));
        assertTrue(Backend.get(ServerProxy.getTaskDetailUrl(UserInfoBo.getUserInfo())).contains("doExame"));
        // The app asks for its latest version at startup, and the wait passes only when exactly
        // one such call has been recorded.
        Backend.waitFor(() -> calls("getLatestVersion").size() == 1);
    }

    @Test
    public void shelfPagesByNineToTheEndAndRefreshStartsOver() throws Exception {
        BooksFragment books = fragment(BooksFragment.class);
        GridBookPullToRefreshGridView shelf = (GridBookPullToRefreshGridView) books.getView().findViewById(R.id.gridBook);
        GridView grid = shelf.getRefreshableView();
        // The shelf fills nine books per page. The first page gives 9 and the next call brings the
        // grid to 11, so the second page holds only 2.
        Backend.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
        books.onLastItemVisible();
        Backend.waitFor(() -> grid.getAdapter().getCount() == 11);
        books.onLastItemVisible();
        // The third call asks past the last book. `settle` lets that reply land, after which a
        // further scroll must send no request and the grid must stay at 11.
        Backend.waitFor(() -> calls("bookList").size() == 3);
        settle();
        books.onLastItemVisible();
        settle();
        assertEquals("no request after the end", 3, calls("bookList").size());
        assertEquals(11, grid.getAdapter().getCount());
        // Starting a refresh from code, after the end has been reached, must send a fourth call
        // that asks for page 1 again.
        shelf.setRefreshing(false);
        Backend.waitFor(() -> calls("bookList").size() >= 4 && !shelf.isRefreshing());
        assertEquals("a pull after the end starts over at page 1", "1", calls("bookList").get(3).getJSONObject("params").getString("pageNo"));

        // The first cell's author line shows that book's reading progress as a percentage from the
        // server's data.
        assertEquals("读到35%", text(grid.getAdapter().getView(0, null, grid), R.id.txtauthor));
        View cell = grid.getAdapter().getView(1, null, grid);
        // Tapping the second cell must open its detail screen titled with that book's name, on a
        // URL and page for book 102.
        grid.performItemClick(cell, 1, 1);
        WebDetailActivity detail = open(WebDetailActivity.class, shadowOf(tab).getNextStartedActivity());
        assertEquals("西游记", ((TextView) detail.findViewById(R.id.tv_title_top_bar)).getText());
        String page = page(((LinksWebView) detail.findViewById(R.id.webview)).getWebview().getRefreshableView(),
                "f/study/mobile/bookDetailH5?bookId=102&studentId=1&t=");
        assertTrue(page, page.contains("android.readBook('102'"));
    }

    @Test
    public void shelfPullFromTheEndLoadsTheNextPage() throws Exception {
        GridBookPullToRefreshGridView shelf = (GridBookPullToRefreshGridView) fragment(BooksFragment.class).getView().findViewById(R.id.gridBook);
        GridView grid = shelf.getRefreshableView();
        Backend.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
        // In this mode a refresh loads the next page instead of starting over, so the second call
        // adds the last two books.
        shelf.setMode(PullToRefreshBase.Mode.PULL_FROM_END); // the direction a drag up at the end gives the pull
        shelf.setRefreshing(false);
        Backend.waitFor(() -> calls("bookList").size() == 2 && !shelf.isRefreshing());
        assertEquals(11, grid.getAdapter().getCount());
    }

    @Test
    public void aShelfPageThatFailsStopsTheIndicatorAndIsAskedForAgain() throws Exception {
        BooksFragment books = fragment(BooksFragment.class);
        GridBookPullToRefreshGridView shelf = (GridBookPullToRefreshGridView) books.getView().findViewById(R.id.gridBook);
        GridView grid = shelf.getRefreshableView();
        Backend.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
        // The port is saved and put back in `finally`, so later requests reach the stub server
        // even if an assertion here fails; port 1 makes the shelf request fail and toast.
        String port = System.getProperty("http.proxyPort");
        try {
            System.setProperty("http.proxyPort", "1"); // no network
            ShadowToast.reset();
            shelf.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            shelf.setRefreshing(false);
            Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertFalse("the indicator stops", shelf.isRefreshing());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // After the failure, the next scroll must ask for page 2 again rather than skip it, and
        // the grid must still reach all 11 books.
        books.onLastItemVisible();
        Backend.waitFor(() -> calls("bookList").size() == 2);
        assertEquals("2", calls("bookList").get(1).getJSONObject("params").getString("pageNo"));
        Backend.waitFor(() -> grid.getAdapter().getCount() == 11);
        // For an https cover, the request that `loadBitmapFromNetWork` returns must keep exactly
        // that URL.
        assertEquals("a secure cover stays secure", "https://file.app-host.example/study/files/cover/101.png",
                NReaderApplication.loadBitmapFromNetWork("https://file.app-host.example/study/files/cover/101.png",
                        new ImageView(tab), 0, 0).getRequestUrl());
    }

    @Test
    public void aPageThatFailsToLoadShowsARetryThatLoadsItAgain() throws Exception {
        LinksWebView home = (LinksWebView) fragment(HomeFragment.class).getView();
        WebView web = home.getWebview().getRefreshableView();
        WebViewClient engine = shadowOf(web).getWebViewClient();
        String url = shadowOf(web).getLastLoadedUrl();
        // A failed load is replayed the way a browser engine reports one: an error, then the page
        // finishing. After that, the retry view, the second child of the content frame, must be
        // visible.
        engine.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        engine.onPageFinished(web, url); // the engine ends a failed load too
        View retry = ((ViewGroup) home.findViewById(R.id.framContent)).getChildAt(1);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        String again = shadowOf(web).getLastLoadedUrl();
        // Retry reloads with a new `t=` value, so the URL differs but names the same page;
        // finishing that load hides the retry view and shows the web view again.
        assertTrue(again, !again.equals(url) && again.contains("f/study/mobile/index?studentId=1&t="));
        engine.onPageFinished(web, again);
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, home.getWebview().getVisibility());
    }

    @Test
    public void mineShowsTheProfileAndOpensMenuAndReportPages() throws Exception {
        // The logout button's root view gives the mine fragment's layout, so every profile field
        // can be looked up from it.
        View mine = tab.findViewById(R.id.fragment_mine_logout).getRootView();
        assertEquals("Alice", text(mine, R.id.fg_mine_student_name));
        // Labelled items show the value, a newline, then the label; `text()` reads the title child
        // when the id names a compound item rather than a `TextView`.
        assertEquals("S2024001\n学号", text(mine, R.id.fragment_mine_code));
        assertEquals("海悦实验小学\n学校", text(mine, R.id.fragment_mine_school));
        assertEquals("三年级一班\n班级", text(mine, R.id.fragment_mine_class));
        assertEquals("积分  120", text(mine, R.id.fragment_mine_read_count));
        assertEquals("120/300", text(mine, R.id.txtScore));
        assertEquals("秀才", text(mine, R.id.txtLv));
        // The level bar's progress equals the 120 points shown against the 300 needed.
        assertEquals(120, ((ProgressBar) mine.findViewById(R.id.fragment_mine_level)).getProgress());
        assertEquals("版本号1.0", text(mine, R.id.fragment_mine_item_version));

        mine.findViewById(R.id.fragment_mine_item_points).performClick();
        WebSimpleActivity points = open(WebSimpleActivity.class, shadowOf(tab).getNextStartedActivity());
        assertTrue(page(web(points.findViewById(R.id.simple_webview)), "f/study/mobile/myAccumulate?studentId=1").contains("120"));

        GridView icons = (GridView) mine.findViewById(R.id.gdItem);
        // The icon at position 3 of the mine grid opens the report screen.
        icons.performItemClick(null, 3, 0);
        MyReportActivity report = open(MyReportActivity.class, shadowOf(tab).getNextStartedActivity());
        int[] items = {R.id.report_item_ydl, R.id.report_item_ydnl, R.id.report_item_ydnlcz, R.id.report_item_ydsd, R.id.report_item_cpjl};
        String[] pages = {"read_ydl", "read", "read_cz", "read_sd", "read_jl"};
        String[] titles = {"有效阅读回顾", "阅读能力分析", "阅读能力成长", "阅读时段", "评价记录"};
        // The arrays line up by index: each report entry's click must start a screen with that
        // title and a URL ending in that page name. The first four entries open
        // `WebDetailActivity` and the fifth `WebSimpleActivity`, and each served page's `h1`
        // repeats the title.
        for (int i = 0; i < 5; i++) {
            click(report.findViewById(items[i]));
            Intent next = shadowOf(report).getNextStartedActivity();
            assertEquals(i < 4 ? WebDetailActivity.class.getName() : WebSimpleActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(titles[i], next.getStringExtra(WebDetailActivity.TITLE_KEY));
            String url = next.getStringExtra(WebDetailActivity.URL_KEY);
            assertTrue(url, url.endsWith("f/study/mobile/" + pages[i] + "?studentId=1"));
            assertTrue(Backend.get(url).contains("<h1>" + titles[i] + "</h1>"));
        }
    }

    @Test
    public void logoutAsksFirstThenClearsTheSessionAndOpensLogin() {
        View logout = tab.findViewById(R.id.fragment_mine_logout);
        // The negative button must leave the user logged in and the tab open. The positive button,
        // on the second try, must clear the session, open login and finish the tab.
        click(logout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(UserInfoBo.isLogin());
        assertFalse(tab.isFinishing());

        click(logout);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(UserInfoBo.isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tab.isFinishing());
    }

    @Test
    public void avatarFromGalleryOrCameraIsUploadedAndSet() throws Exception {
        tab.findViewById(R.id.fg_mine_ava).performClick();
        shadowOf(tab.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dialog_upload_head_image_pick_photo).performClick();
        Intent pick = shadowOf(tab).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Seven bytes sit behind the picked gallery URI. The server must store the upload under a
        // path starting `upload/avatar_1/` and record 7 as its size.
        shadowOf(tab.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3}));
        shadowOf(tab).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Backend.waitFor(() -> avatar().startsWith("upload/avatar_1/"));
        String first = avatar();
        // The server's avatar changes first; the local user is awaited separately until it holds
        // the same path.
        Backend.waitFor(() -> first.equals(UserInfoBo.getUserInfo().getStdAvatar()));
        assertEquals(7, ((JSONObject) state("uploads")).getIntValue(first));

        tab.findViewById(R.id.fg_mine_ava).performClick();
        shadowOf(tab.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dialog_upload_head_image_take_photo).performClick();
        Intent capture = shadowOf(tab).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A cancelled capture must upload nothing. An empty picked file must toast an upload
        // failure and leave the avatar unchanged; the pick intent is reused here to deliver that
        // second result.
        shadowOf(tab).receiveResult(capture, Activity.RESULT_CANCELED, null);
        Uri empty = Uri.parse("content://media/external/images/media/8");
        shadowOf(tab.getContentResolver()).registerInputStream(empty, new ByteArrayInputStream(new byte[0]));
        shadowOf(tab).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(empty));
        Backend.waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(first, UserInfoBo.getUserInfo().getStdAvatar());
        // A capture returning a 4×4 bitmap in the `data` extra must replace the avatar. The stored
        // uploads must then total two, the gallery image and this one.
        shadowOf(tab).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        Backend.waitFor(() -> !first.equals(UserInfoBo.getUserInfo().getStdAvatar()));
        assertEquals(UserInfoBo.getUserInfo().getStdAvatar(), avatar());
        assertEquals("the cancelled capture and the empty file store nothing", 2, ((JSONObject) state("uploads")).size());
    }

    @Test
    public void bridgeOpensAWebScreenWhoseTitlesFollowMarkGoBackAndGoBack() throws Exception {
        WebView home = ((LinksWebView) fragment(HomeFragment.class).getView()).getWebview().getRefreshableView();
        JavaScriptObject bridge = (JavaScriptObject) shadowOf(home).getJavascriptInterface("android");
        // The home page's `openNewWebView` call supplies a URL and a title, and calling the bridge
        // with them must open a detail screen showing that title and that page.
        Matcher call = Pattern.compile("android\\.openNewWebView\\('([^']*)', '([^']*)'\\)").matcher(Backend.get(shadowOf(home).getLastLoadedUrl()));
        assertTrue(call.find());
        bridge.openNewWebView(call.group(1), call.group(2));
        WebDetailActivity detail = open(WebDetailActivity.class, shadowOf(tab).getNextStartedActivity());
        TextView title = (TextView) detail.findViewById(R.id.tv_title_top_bar);
        assertEquals(call.group(2), title.getText());
        WebView page = ((LinksWebView) detail.findViewById(R.id.webview)).getWebview().getRefreshableView();
        assertTrue(page(page, call.group(1) + "&t=").contains("readBook"));

        JavaScriptObject detailBridge = (JavaScriptObject) shadowOf(page).getJavascriptInterface("android");
        // Two history entries give the web view a page to go back to. `markGoBack` sets a
        // temporary title; the first `goBack` restores the original title and calls the web view's
        // `goBack` once; the second, with no earlier page left, closes the screen.
        shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
        shadowOf(page).pushEntryToHistory("http://www.app-host.example/study/sub");
        detailBridge.markGoBack("读后感");
        assertEquals("读后感", title.getText());
        detailBridge.goBack("返回");
        assertEquals(call.group(2), title.getText());
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(detail.isFinishing());
        detailBridge.goBack("返回");
        assertTrue("no page left: the screen closes", detail.isFinishing());

        // A separate detail screen checks that the bridge's `titileFinish` closes the screen and
        // toasts the text it was given.
        WebDetailActivity other = open(WebDetailActivity.class, new Intent(tab, WebDetailActivity.class)
                .putExtra(WebDetailActivity.TITLE_KEY, "试题报告").putExtra(WebDetailActivity.URL_KEY, call.group(1)));
        ((JavaScriptObject) shadowOf(((LinksWebView) other.findViewById(R.id.webview)).getWebview().getRefreshableView())
                .getJavascriptInterface("android")).titileFinish("完成");
        assertTrue(other.isFinishing());
        assertEquals("完成", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    /** Lets a reply the server has already sent reach the app. */
    private static void settle() throws InterruptedException {
        // Runs the main looper ten times, 50 ms apart (about half a second), with no condition to
        // wait for, because the next check is that nothing more happens.
        for (int i = 0; i < 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** A click, then the main looper runs: ButterKnife takes the next click only after that. */
    private static void click(View view) {
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // Returns the first fragment of the asked type among those the tab's manager currently
        // holds, and fails the test if there is none.
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type + " not shown");
    }

    private static WebView web(View simpleWebView) {
        // The first child of a `SimpleWebView`'s inner container is taken as its `WebView`.
        return (WebView) ((SimpleWebView) simpleWebView).getWebview().getChildAt(0);
    }

    /** Checks that the web view loaded the page with the bridge attached and returns the page from the server. */
    private static String page(WebView view, String urlPart) throws Exception {
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url, url.contains(urlPart));
        assertTrue(shadowOf(view).getJavascriptInterface("android") instanceof JavaScriptObject);
        return Backend.get(url);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(View root, int id) {
        View v = root.findViewById(id);
        // Reads the view itself when it is a `TextView`, otherwise its `v_mine_item_title` child.
        return (v instanceof TextView ? (TextView) v : (TextView) v.findViewById(R.id.v_mine_item_title)).getText().toString();
    }

    private static List<JSONObject> calls(String pathEnd) {
        List<JSONObject> found = new ArrayList<>();
        // Recorded calls are kept in server order, so the index passed to `get()` on the result
        // counts calls whose path ends with the given suffix.
        for (Object o : (JSONArray) state("calls")) {
            if (((JSONObject) o).getString("path").endsWith(pathEnd)) {
                found.add((JSONObject) o);
            }
        }
        return found;
    }

    private static String avatar() {
        // The first stored student is the seeded alice account, whose avatar path the server
        // updates on upload.
        return ((JSONArray) state("students")).getJSONObject(0).getString("avatar");
    }

    private static JSON state(String key) {
        try {
            return Backend.state(key);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
