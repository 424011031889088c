package com.velrevio.android.haiyue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.RuntimeEnvironment;

/**
 * Test side of the replacement server (stubs/server): starts it once per JVM, outside Robolectric's sandbox, on the
 * port that surefire's -Dhttp.proxyPort names, resets its store, reads what it recorded, and waits for replies.
 */
public final class Backend {

    private static Object server;

    private Backend() {
    }

    /** Starts the server if nothing listens on the proxy port yet, then reloads its seed data. */
    public static synchronized void reset() throws Exception {
        int port = Integer.getInteger("http.proxyPort", 18089);
        if (server == null && !listening(port)) {
            List<URL> urls = new ArrayList<>();
            for (String entry : System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"))
                    .split(File.pathSeparator)) {
                if (entry.endsWith("classes") || entry.contains("fastjson")) {
                    urls.add(new File(entry).toURI().toURL());
                }
            }
            ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
            server = loader.loadClass("server.StubServer").getMethod("start", int.class, String.class)
                    .invoke(null, port, null);
        }
        get("http://stub.admin/reset");
        // ButterKnife turns clicks back on from a main-looper task, which the end of an earlier test may have dropped.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // The course module keeps its preferences in a static that would outlive the test's application.
        Field prefs = com.pelrimex.DataUtils.class.getDeclaredField("pelrimexPreferences");
        prefs.setAccessible(true);
        prefs.set(null, RuntimeEnvironment.getApplication().getSharedPreferences("PelrimexCommonPreferences", 0));
    }

    /** What the server recorded under a key (see stubs/server/Store.state). */
    public static JSON state(String key) throws Exception {
        return (JSON) JSON.parse(get("http://stub.admin/state?key=" + key));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    private static boolean listening(int port) {
        try (Socket ignored = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
