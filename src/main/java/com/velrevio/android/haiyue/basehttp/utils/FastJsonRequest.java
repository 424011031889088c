/*
 * Volley request that turns a JSON reply into an AppResponse. Volley calls getHeaders and
 * getParams while sending, parseNetworkResponse off the main thread to build the AppResponse, and
 * deliverResponse to hand it to the listener. Parsing keeps only the text between the outermost
 * braces, reads status, returnObject and returenList, and turns the last two into the class given
 * at construction with fastjson. Malformed JSON is logged and still delivered as success with an
 * empty AppResponse.
 */
package com.velrevio.android.haiyue.basehttp.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.velrevio.android.haiyue.basehttp.bean.AppResponse;
import com.velrevio.android.haiyue.utils.AlgorithmicUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FastJsonRequest<T> extends Request<AppResponse<T>> {

    private final Response.Listener<AppResponse<T>> mListener;
    private final Class<T> mClazz;
    private final Map<String, String> params;
    private String url;



	public FastJsonRequest(String url, Class<T> clazz, Response.Listener<AppResponse<T>> listener,
			Response.ErrorListener errorListener) {
		// Shorthand for a GET with no body parameters.
		this(Method.GET, url, clazz, null, listener, errorListener);
	}

	public FastJsonRequest(
	        	int method, String url, Class<T> clazz, Map<String, String> params, 
	        	Response.Listener<AppResponse<T>> listener, Response.ErrorListener errorListener) {
		
		super(method , url, errorListener);
        this.mClazz = clazz;
        this.params = params;
        this.mListener = listener;
        this.url = url;
	}
    
	@Override
    public Map<String, String> getHeaders() throws AuthFailureError {
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Charset", "UTF-8");
            headers.put("Content-Type", "application/x-javascript");
            return headers;
    }
    @Override
    protected Map<String, String> getParams() {
        if (params != null) {
            // Writes clientType=1 into the map the caller passed, so the caller sees it
            // afterwards; a null map means no body.
            params.put("clientType", "1");
        }
        return params;
    }
    @Override
    protected void deliverResponse(AppResponse<T> response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<AppResponse<T>> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            //只保留第一个{到最后一个}之间的内容
            jsonString = jsonString.substring(jsonString.indexOf("{"), jsonString.lastIndexOf("}")+1);
            AppResponse<T> result = new AppResponse<T>();
            if (!AlgorithmicUtils.isEmpty(jsonString)) {
                try {
                    try {
                        JSONObject json = new JSONObject(jsonString);
                        result = parseJsonBean(json);
                    } catch (JSONException e) {
                    	Log.e("FastJsonRequest", "解析json出错,"+url, e);
                    }
                } catch (Exception e) {
                    Log.e("FastJsonRequest", "解析json的过程中出错,"+url, e);
                }
            }
            // Reached even after a parse failure, so the success listener gets an empty
            // AppResponse; only an unsupported charset reaches the error listener.
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    private AppResponse<T> parseJsonBean(JSONObject json) throws JSONException {
        AppResponse<T> jsonBean = new AppResponse<T>();
        // Keeps the whole parsed object so callers can read fields beyond the ones copied below.
        jsonBean.setData(json);
        if (json != null && !json.isNull("status")) {
            jsonBean.setStatus(json.getInt("status"));
        }
        // getString returns a nested object as JSON text, which fastjson then parses; an empty
        // string is skipped.
        if (!json.isNull("returnObject") && json.getString("returnObject") != null
                && json.getString("returnObject").length() > 0) {
            String returnObject = json.getString("returnObject");
            // A String target keeps the raw text without going through fastjson.
            if (String.class.equals(mClazz)) {
                try {
                    jsonBean.setReturnObject((T) returnObject);
                } catch (Exception e) {
                    Log.e("FastJsonRequest", "返回的结果是字符串的时候通过反射创建字符串类型的时候出错");
                }
            } else {
            	//解析一段string成为JAVA 对象
                jsonBean.setReturnObject(JSON.parseObject(returnObject, mClazz));
            }
        }
        // The key is read as spelled, returenList; each element is parsed into the same class as
        // returnObject.
        if (!json.isNull("returenList") && json.getString("returenList") != null && json.getString("returenList").length() > 0) {
            String returnList = json.getString("returenList");
            jsonBean.setReturnList(JSON.parseArray(returnList, mClazz));
        }
        return jsonBean;
    }
}
