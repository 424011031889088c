/*
 * Sends HTTP requests through one shared Volley queue and routes failures either to a caller's
 * listener or to registered global observers. Static helpers build a request, take an error
 * listener from buildErrorListener and enqueue it; replies come back as raw strings or as
 * AppResponse objects parsed by FastJsonRequest or NormalPostRequest. The GET-style helpers append
 * the map to the url as a query string with clientType=1 first, while the POST helpers hand the
 * map to the request as body parameters. The queue is made when the class loads, so
 * AppContext.appContext must already be set.
 */
package com.velrevio.android.haiyue.basehttp.utils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velrevio.android.haiyue.basehttp.bean.AppResponse;
import com.velrevio.android.haiyue.context.AppContext;
import com.velrevio.android.haiyue.utils.AlgorithmicUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AppHttpUtils {

    /**
     * Made once at class load from the application context; every helper adds to this same queue.
     */
    private static RequestQueue queue = Volley.newRequestQueue(AppContext.appContext);
    /**
     * Global error observers, filled by registerObserver and read by notifyObserver.
     */
    private static ArrayList<Response.ErrorListener> errorObservers = new ArrayList<Response.ErrorListener>();

    private AppHttpUtils() {

    }

    /**
     * The holder class loads only on the first call, so the instance is made lazily; only the
     * instance methods such as post and removeRegisterObserver need it.
     */
    public static AppHttpUtils getInstance() {
        return SingleInstance.osHttpUtils;
    }

    /**
     * 通过get方式请求返回的字符串
     *
     * @param url      请求的地址
     * @param map      请求的参数
     * @param listener 请求结束后的监听事件
     * @return
     */
    public static StringRequest getString(String url, Map<String, String> map, Response.Listener<String> listener, Response.ErrorListener... errlistener) {

        AppStringRequest request = new AppStringRequest(url + buildGetParamsByMap(map), listener, buildErrorListener(errlistener));
        queue.add(request);
        return request;

    }

    /**
     * 通过post方式请求返回的字符串
     *
     * @param url      请求的地址
     * @param map      请求的参数
     * @param listener 请求结束后的监听事件
     */
    public <T> void postReturnString(String url, final Map<String, String> map, final Response.Listener<String> listener, Response.ErrorListener... errlistener) {

        StringRequest request = new StringRequest(Request.Method.POST, url, listener, buildErrorListener(errlistener)) {
            @Override
            protected Map<String, String> getParams() {
                // Writes clientType into the caller's own map when Volley asks for the body; a
                // null map yields no body parameters.
                if (map != null) {
                    map.put("clientType", "1");
                }
                return map;
            }
        };
        queue.add(request);
    }

    /**
     * 参数拼接在地址后面的post请求,返回解析后的对象
     *
     * @param url      请求的地址
     * @param cls      返回对象的类型
     * @param map      请求的参数
     * @param listener 请求结束后的监听事件
     */
    public static <T> FastJsonRequest<T> get(String url, Class<T> cls, Map<String, String> map,
                                             Response.Listener<AppResponse<T>> listener, Response.ErrorListener... errlistener) {

        // Sent as POST, but the parameters travel only in the url; body params are null, so
        // FastJsonRequest.getParams adds nothing.
        FastJsonRequest<T> jsonRequest = new FastJsonRequest<T>(Request.Method.POST, url + buildGetParamsByMap(map),
                cls, null, listener, buildErrorListener(errlistener));
        queue.add(jsonRequest);
        return jsonRequest;
    }

    /**
     * 通过post方式请求返回解析后的对象
     *
     * @param url      请求的地址
     * @param cls      返回对象的类型
     * @param map      请求的参数
     * @param listener 请求结束后的监听事件
     * @param errlistener
     */
    public static <T> FastJsonRequest<T> postRequest(String url, Class<T> cls, Map<String, String> map,
                                                     Response.Listener<AppResponse<T>> listener, Response.ErrorListener... errlistener) {

        // FastJsonRequest.getParams adds clientType=1 to these body parameters.
        FastJsonRequest<T> jsonRequest = new FastJsonRequest<T>(Request.Method.POST, url, cls, map, listener, buildErrorListener(errlistener));
        queue.add(jsonRequest);
        return jsonRequest;
    }

    /**
     * 通过post方式请求返回解析后的对象(与上面那个不同的是不再传clientType)
     *
     * @param url      请求的地址
     * @param cls      返回对象的类型
     * @param map      请求的参数
     * @param listener 请求结束后的监听事件
     * @param errlistener
     */
    public static <T> NormalPostRequest<T> postNormalRequest(String url, Class<T> cls, Map<String, String> map,
                                                             Response.Listener<AppResponse<T>> listener, Response.ErrorListener... errlistener) {

        // NormalPostRequest sends the map unchanged, without clientType.
        NormalPostRequest<T> jsonRequest = new NormalPostRequest<T>(url, cls, map, listener, buildErrorListener(errlistener));
        queue.add(jsonRequest);
        return jsonRequest;
    }

    /**
     * 直接执行volley的请求方法
     *
     * @param request
     */
    public static <T> Request<T> executeByVolley(Request<T> request) {
        // Volley's add returns the request passed in.
        return queue.add(request);
    }

    /**
     * 网络错误的时候所要发出的通知
     * @param error
     */
    private static void notifyObserver(VolleyError error){
        // Calls each observer in registration order; one registered twice is called twice.
        for (int i = 0; i < errorObservers.size(); i++) {
            Response.ErrorListener errorListener = errorObservers.get(i);
            errorListener.onErrorResponse(error);
        }
    }

    /**
     * 注册网络错误的通知的观察者
     * @param errorListener
     */
    public static void registerObserver(Response.ErrorListener errorListener){
        errorObservers.add(errorListener);
    }

    /**
     * 清除注册的网络错误的通知的观察者
     * @param errorListener
     */
    public void removeRegisterObserver(Response.ErrorListener errorListener){
        // ArrayList.remove drops only the first entry equal to the listener.
        errorObservers.remove(errorListener);
    }

    /**
     * 根据map生成网址后面的参数
     *
     * @param map
     * @return
     */
    private static String buildGetParamsByMap(Map<String, String> map) {

        String temp = "";
        if (map == null || map.isEmpty()) {
            return temp;
        }

        Set<String> keys = map.keySet();
        Iterator<String> it = keys.iterator();
        String key = null;
        while (it.hasNext()) {
            key = it.next();
            try {
                // Keys are appended as given; only values are URL-encoded as UTF-8, and values
                // that AlgorithmicUtils.isEmpty flags are sent empty. A failed encode skips that
                // pair.
                temp += key + "=" + URLEncoder.encode(AlgorithmicUtils.isEmpty(map.get(key)) ? "" : map.get(key), "utf-8") + "&";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        // Drops the trailing '&' and puts clientType=1 first, e.g. a=1&b=2& becomes
        // ?clientType=1&a=1&b=2.
        if (temp.length() > 0) {
            temp = "?clientType=1&" + temp.substring(0, temp.length() - 1);
        }
        return temp;
    }

    private static Response.ErrorListener buildErrorListener(Response.ErrorListener... errlistener) {

        Response.ErrorListener listener;
        // Only the first listener passed is used; with none, or a null array, errors go to every
        // global observer instead.
        if (errlistener != null && errlistener.length > 0) {
            listener = errlistener[0];
        } else {
            listener = new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    notifyObserver(error);
                }
            };
        }
        return listener;
    }

    /**
     * 通过post方式请求返回解析后的对象
     *
     * @param url      请求的地址
     * @param cls      返回对象的类型
     * @param map      请求的参数
     * @param listener 请求结束后的监听事件
     */
    public <T> void post(String url, Class<T> cls, final Map<String, String> map,
                         Response.Listener<AppResponse<T>> listener, Response.ErrorListener... errlistener) {

        // Same as postRequest, but reached through getInstance and returns nothing.
        FastJsonRequest<T> jsonRequest = new FastJsonRequest<T>(Request.Method.POST, url, cls, map, listener, buildErrorListener(errlistener));
        queue.add(jsonRequest);
    }

    private static class SingleInstance {
        final static AppHttpUtils osHttpUtils = new AppHttpUtils();
    }
}
