package com.velrevio.android.haiyue.widget;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Blocking form posts (application/x-www-form-urlencoded, UTF-8) over HttpURLConnection; call them off the main
 * thread. Each returns the response body, or "" when the request fails.
 */
public class HttpManager {

    private static final int TIMEOUT_MS = 15000;

    /** What a background post reports: the body on success, a message on failure. */
    public interface CallBack extends com.velrevio.android.haiyue.widget.CallBack {
    }

    public static String postDataToUrl(String url, HashMap<String, String> postData) {
        ArrayList<HashMap<String, String>> postDatas = new ArrayList<HashMap<String, String>>();
        postDatas.add(postData);
        return postDataToUrl(url, postDatas);
    }

    /** Posts the pairs of every map in order, so a key may repeat (one map per value). */
    public static String postDataToUrl(String url, ArrayList<HashMap<String, String>> postDatas) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            for (HashMap<String, String> postData : postDatas) {
                for (Map.Entry<String, String> entry : postData.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
            }
            byte[] bytes = body.toString().getBytes("UTF-8");
            conn = openPost(url, "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            return readBody(conn);
        } catch (IOException e) {
            Log.e("HttpManager", "post to " + url + " failed", e);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** A POST connection with the timeouts, no caching, and the body type given. */
    public static HttpURLConnection openPost(String url, String contentType) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestProperty("Content-Type", contentType);
        return conn;
    }

    /** Reads a reply body as UTF-8 text. */
    public static String readBody(HttpURLConnection conn) throws IOException {
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            result.write(buffer, 0, n);
        }
        in.close();
        return result.toString("UTF-8");
    }
}
