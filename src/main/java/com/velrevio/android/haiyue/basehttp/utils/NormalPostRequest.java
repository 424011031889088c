/*
 * Volley POST request that sends the caller's map unchanged as form parameters and parses the
 * reply into an AppResponse the same way FastJsonRequest does. It extends the raw Request type, so
 * the response passes to the listener as an untyped Object. Unlike FastJsonRequest it sets no
 * custom headers and adds no clientType.
 */
package com.velrevio.android.haiyue.basehttp.utils;

import android.support.annotation.NonNull;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NormalPostRequest<T> extends Request{

	 private final Class<T> mClazz;
	 private String url;
	 private Response.Listener mListener;
	 private Map mMap;
	
	@Override
	public int compareTo(@NonNull Object another) {
		// Reports any other request as equal, in place of Volley's ordering by priority and
		// sequence number.
		return 0;
	}
	
	public NormalPostRequest(
			String url, Class<T> clazz, Map map, Response.Listener listener, Response.ErrorListener errorListener) {
			super(Method.POST , url, errorListener);
			this.url = url;
			this.mListener = listener;
			this.mClazz = clazz;
			this.mMap = map;
	}
	
	@Override
    protected Map getParams() throws AuthFailureError {
        // Returned as is; a null map means no body parameters.
        return mMap;
    }
    
	@Override
    protected Response parseNetworkResponse(NetworkResponse response) {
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
            // Parse errors are logged under the FastJsonRequest tag, and the empty AppResponse is
            // still delivered as success.
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }
	
	private AppResponse<T> parseJsonBean(JSONObject json) throws JSONException {
        AppResponse<T> jsonBean = new AppResponse<T>();
        jsonBean.setData(json);
        if (json != null && !json.isNull("status")) {
            jsonBean.setStatus(json.getInt("status"));
        }
        // getString returns nested objects as JSON text for fastjson; empty values are skipped.
        if (!json.isNull("returnObject") && json.getString("returnObject") != null
                && json.getString("returnObject").length() > 0) {
            String returnObject = json.getString("returnObject");
            // A String class keeps the raw text; other classes are converted by fastjson.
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
        // Reads the key returenList as spelled and parses each element into mClazz.
        if (!json.isNull("returenList") && json.getString("returenList") != null && json.getString("returenList").length() > 0) {
            String returnList = json.getString("returenList");
            jsonBean.setReturnList(JSON.parseArray(returnList, mClazz));
        }
        return jsonBean;
    }
	@Override
	protected void deliverResponse(Object response) {
		// Passes the AppResponse built above to the listener unchecked, since both are raw types.
		mListener.onResponse(response);
	}

}
