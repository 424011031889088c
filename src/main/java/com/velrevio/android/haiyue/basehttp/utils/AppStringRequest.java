/*
 * Volley request that fetches a URL with GET and delivers the body as a String to the listener;
 * the charset comes from the reply's Content-Type header and the cache entry from its cache
 * headers.
 */
package com.velrevio.android.haiyue.basehttp.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

/**
 * A GET whose reply is handed on as text, read as UTF-8 unless the reply names another charset.
 */
public class AppStringRequest extends StringRequest {

    public AppStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text;
        try {
            // parseCharset reads the charset parameter of Content-Type, so "text/html;
            // charset=GBK" decodes as GBK, and a header without one decodes as UTF-8.
            text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Reached when the named charset is unknown to the runtime; the bytes are then decoded
            // with the platform default charset.
            text = new String(response.data);
        }
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }
}
