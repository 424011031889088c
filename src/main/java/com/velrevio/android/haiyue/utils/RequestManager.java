/*
 * Builds Volley requests in three steps: it validates the arguments, logs the URL with its
 * parameters, then hands off to AppHttpUtils with a listener that logs the response before passing
 * it to the caller's listener. The four factories differ only in which AppHttpUtils call they use:
 * getString for raw text, or postNormalRequest, postRequest and get for responses parsed into
 * AppResponse of the given class. Error listeners are passed through untouched.
 */
package com.velrevio.android.haiyue.utils;

import android.support.annotation.NonNull;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velrevio.android.haiyue.basehttp.bean.AppResponse;
import com.velrevio.android.haiyue.basehttp.utils.AppHttpUtils;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;

import java.util.List;
import java.util.Map;

public class RequestManager {

    public static <T> Request newStringRequest(@NonNull String url, @NonNull RequestParams params, @NonNull Response.Listener<String> listener, Response.ErrorListener... errorListeners) {

        // Null arguments fail here with NullPointerException before any request is built.
        Preconditions.checkNotNull(params, "params == null");
        Preconditions.checkNotNull(url);
        Preconditions.checkNotNull(listener);

        // toMap returns a copy, so the logged pairs are a snapshot of the parameters at this
        // moment.
        Map<String, String> mParams = params.toMap();

        // Pairs are formatted as key=value for logging only, with no URL encoding and in HashMap
        // order. For example, {a=1, b=2} may log as url/?a=1&b=2 or url/?b=2&a=1.
        List<String> paramPairs = FluentIterable.from(mParams.keySet())
                .transform(key -> key + "=" + mParams.get(key)).toList();

        Log.d("links：", url + "/?" + Joiner.on("&").join(paramPairs));
        
        // A second copy of the parameters is sent. The wrapped listener logs the pairs, the URL
        // and the raw text, then forwards the text.
        return AppHttpUtils.getString(url, params.toMap(), response -> {
            Log.d("------API 请求结果：", Joiner.on("&").join(paramPairs));
            Log.d("------API 请求结果：", url);
            Log.d("------API 请求结果：", response.toString());
            listener.onResponse(response);
        }, errorListeners);

    }

    public static <T> Request newPostNormalRequest(@NonNull String url, @NonNull Class<T> clazz, @NonNull RequestParams params, @NonNull Response.Listener<AppResponse<T>> listener, Response.ErrorListener... errorListeners) {

        Preconditions.checkNotNull(params, "params == null");
        Preconditions.checkNotNull(url);
        Preconditions.checkNotNull(clazz);
        Preconditions.checkNotNull(listener);

        Map<String, String> mParams = params.toMap();

        List<String> paramPairs = FluentIterable.from(mParams.keySet())
                .transform(key -> key + "=" + mParams.get(key)).toList();

        Log.d("API 请求：", url + "/?" + Joiner.on("&").join(paramPairs));

        // The caller's listener runs only after the response is logged; errors go straight to
        // errorListeners.
        return AppHttpUtils.postNormalRequest(url, clazz, mParams, response -> {
            Log.d("API 请求结果：", response.toString());

            listener.onResponse(response);
        }, errorListeners);
    }

    public static <T> Request newPostRequest(@NonNull String url, @NonNull Class<T> clazz, @NonNull RequestParams params, @NonNull Response.Listener<AppResponse<T>> listener, Response.ErrorListener... errorListeners) {

        Preconditions.checkNotNull(params, "params == null");
        Preconditions.checkNotNull(url);
        Preconditions.checkNotNull(clazz);
        Preconditions.checkNotNull(listener);

        Map<String, String> mParams = params.toMap();

        List<String> paramPairs = FluentIterable.from(mParams.keySet())
                .transform(key -> key + "=" + mParams.get(key)).toList();

        Log.d("API 请求：", url + "/?" + Joiner.on("&").join(paramPairs));
        // Same flow as newPostNormalRequest, but through AppHttpUtils.postRequest.
        return AppHttpUtils.postRequest(url, clazz, mParams, response -> {
            Log.d("API 请求结果：", response.toString());

            listener.onResponse(response);

        }, errorListeners);

    }

    public static <T> Request newGetRequest(@NonNull String url, @NonNull Class<T> clazz, @NonNull RequestParams params, @NonNull Response.Listener<AppResponse<T>> listener, Response.ErrorListener... errorListeners) {

        Preconditions.checkNotNull(params, "params == null");
        Preconditions.checkNotNull(url);
        Preconditions.checkNotNull(clazz);
        Preconditions.checkNotNull(listener);

        Map<String, String> mParams = params.toMap();

        List<String> paramPairs = FluentIterable.from(mParams.keySet())
                .transform(key -> key + "=" + mParams.get(key)).toList();

        Log.d("API 请求：", url + "/?" + Joiner.on("&").join(paramPairs));
        // GET variant: the parameters map goes to AppHttpUtils.get, and the parsed response is
        // logged before forwarding.
        return AppHttpUtils.get(url, clazz, mParams, response -> {
            Log.d("API 请求结果：", response.toString());

            listener.onResponse(response);

        }, errorListeners);

    }

    private static void reLogin(AppResponse response) {
        Log.d("身份认证失效，用户需要重新登录", response.toString());
    }

}
