/*
 * Drives SplashActivity under Robolectric through launch(). launch() starts the activity with the
 * package's launch intent and advances the main looper's fake clock through run() until the splash
 * starts a screen or shows its guide. It then moves the guide to its last page and returns the
 * class name of the screen started next. Each test begins from setUp's cleared state, stores
 * earlier login state with loggedInBefore, and checks what launch() returns. The static fields
 * splash and guidePages hand the last launch's activity and page count to the assertions.
 */
package com.velrevio.android.haiyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.framework.NReaderApplication;
import com.velrevio.android.haiyue.Backend;
import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.application.AppApplication;
import com.velrevio.android.haiyue.bo.UserInfoBo;
import com.velrevio.android.haiyue.bo.UserSettingBo;
import com.velrevio.android.haiyue.context.AppContext;
import com.velrevio.android.haiyue.data.ShelvesDataManager;
import com.velrevio.android.haiyue.pojo.Student;
import com.velrevio.android.media.data.MediaDataManager;
import com.tider.android.common.DataUtils;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** App start, splash with and without banners, auto-login with the stored credentials. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /** Guide pages the last launch showed. */
    public static int guidePages;
    /** The last launch's splash screen. */
    static Activity splash;

    /**
     * Runs before each test, so one test's stored user or remembered login cannot turn another
     * test's launch into an auto-login.
     */
    @Before
    public void setUp() throws Exception {
        Backend.reset();
        UserInfoBo.deleteUserInfo();
        UserSettingBo.cleanLoginInfo();
    }

    /**
     * Starts the launcher activity, runs the clock, pages to the end of the guide when it shows, and returns the
     * screen the splash starts next.
     */
    public static String launch() throws Exception {
        // getLaunchIntentForPackage resolves the manifest's launcher activity, so the splash gets
        // the same MAIN/LAUNCHER intent a home-screen tap gives.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity a = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        splash = a;
        View guide = a.findViewById(R.id.at_splash_guide);
        // The first wait ends on whichever comes first: a started screen (no guide) or a visible
        // guide. peekNextStartedActivity leaves the intent queued for the final read.
        run(() -> shadowOf(a).peekNextStartedActivity() != null || guide.getVisibility() == View.VISIBLE);
        guidePages = 0;
        if (guide.getVisibility() == View.VISIBLE) {
            ViewPager pager = a.findViewById(R.id.guide_img_vp);
            shadowOf(Looper.getMainLooper()).idle(); // the shown guide is laid out
            guidePages = pager.getAdapter().getCount();
            // Jumps to the last page without smooth scrolling, e.g. with 2 pages to item 1; the
            // wait below then expects the splash to move on from there.
            pager.setCurrentItem(guidePages - 1, false);
        }
        run(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(a.isFinishing());
        // getNextStartedActivity takes the intent off the shadow's queue, so a later call returns
        // null unless another screen is started; the guide test relies on this.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Runs the main looper and its clock (the splash waits 500 ms) until the condition holds. */
    static void run(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before the clock moves, so one already true returns at once.
        // Each round advances the fake clock 100 ms and sleeps 20 ms of real time so other threads
        // can post results; the splash's 500 ms wait passes after five rounds. The 10000 ms limit
        // is wall-clock time.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Saves a Student with id "1" as the logged-in user and, for a non-null user, the name and
     * password as the remembered login that auto-login reads. A null user models a login without
     * remember-me.
     */
    private static void loggedInBefore(String user, String password) {
        Student s = new Student();
        s.setId("1");
        UserInfoBo.save(s);
        if (user != null) {
            UserSettingBo.setLoginInfo(user, password);
        }
    }

    @Test
    public void startShowsTheBannersThenLogin() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        assertNotNull(AppContext.appContext);
        assertNotNull(NReaderApplication.imgLoader);
        assertEquals(LoginActivity.class.getName(), launch());
        assertEquals(2, guidePages);
        ViewGroup dots = splash.findViewById(R.id.guide_point_group);
        // The gap between the first two dots is one page step, so a left margin of exactly that
        // puts the current-point marker on page index 1, the last of two.
        assertEquals("the current point sits on the last page's point", dots.getChildAt(1).getLeft() - dots.getChildAt(0).getLeft(),
                ((ViewGroup.MarginLayoutParams) splash.findViewById(R.id.guide_point_current).getLayoutParams()).leftMargin);
        ViewGroup pager = splash.findViewById(R.id.guide_img_vp);
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick(); // the last image ends the guide too
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the guide ends once", shadowOf(splash).getNextStartedActivity());
        for (String table : new String[]{ShelvesDataManager.C_Book_Tab_Name, MediaDataManager.C_Book_Tab_Name}) {
            assertTrue(table, DataUtils.checkTableExists(RuntimeEnvironment.getApplication(), table));
        }
        // The launch must have made a request whose recorded text contains APPSPLASH.
        assertTrue(Backend.state("calls").toJSONString().contains("APPSPLASH"));
    }

    /**
     * Three launches run with no setUp between them, and each loggedInBefore overwrites the stored
     * login. A known account with its password reaches TabActivity and loads the nickname; an
     * unknown name or a wrong password returns to LoginActivity with a toast.
     */
    @Test
    public void autoLoginStatusZeroOneTwo() throws Exception {
        loggedInBefore("alice", "alice123");
        assertEquals(TabActivity.class.getName(), launch());
        assertEquals("Alice", UserInfoBo.getUserInfo().getNickname());

        loggedInBefore("nobody", "x");
        assertEquals(LoginActivity.class.getName(), launch());
        assertEquals("用户名错误", ShadowToast.getTextOfLatestToast());

        loggedInBefore("alice", "wrong");
        assertEquals(LoginActivity.class.getName(), launch());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedInWithoutRememberMeOpensLogin() throws Exception {
        loggedInBefore(null, null);
        assertEquals(LoginActivity.class.getName(), launch());
    }

    @Test
    public void noBannersOrNoNetworkGoStraightOn() throws Exception {
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8), Feature.OrderedField);
        seed.put("banners", new ArrayList<>());
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.toJSONString().getBytes(StandardCharsets.UTF_8));
        List<URL> urls = new ArrayList<>();
        // Surefire's class-path property is preferred over java.class.path; only compiled class
        // folders and fastjson jars go to the server's loader.
        for (String e : System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")).split(File.pathSeparator)) {
            if (e.endsWith("classes") || e.contains("fastjson")) {
                urls.add(new File(e).toURI().toURL());
            }
        }
        // With the platform loader as parent, StubServer and its fastjson stay out of
        // Robolectric's loader. start gets port 0 and the seed file, and the port in use is read
        // back through port().
        Object server = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())
                .loadClass("server.StubServer").getMethod("start", int.class, String.class).invoke(null, 0, file.toString());
        String port = System.getProperty("http.proxyPort");
        try {
            System.setProperty("http.proxyPort", String.valueOf(server.getClass().getMethod("port").invoke(server)));
            assertEquals(LoginActivity.class.getName(), launch());
            assertEquals(0, guidePages);
            // Port 1 models no network: launch still reaches LoginActivity, and even stored valid
            // credentials fail to auto-login.
            System.setProperty("http.proxyPort", "1");
            assertEquals(LoginActivity.class.getName(), launch());
            loggedInBefore("alice", "alice123");
            assertEquals("a failed auto-login", LoginActivity.class.getName(), launch());
        } finally {
            System.setProperty("http.proxyPort", port);
            server.getClass().getMethod("stop").invoke(server);
        }
    }
}
