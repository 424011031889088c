/*
 * Collects string request parameters for RequestManager, starting from three defaults
 * (loginSource, clientId, version). Each typed put converts its value to a string. The parameters
 * can be read back as a map copy or as a JSON object string.
 */
package com.velrevio.android.haiyue.utils;

import com.google.common.base.Preconditions;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestParams {

    private Map<String, String> params = new HashMap<>();


    public RequestParams() {
        // Later puts with these keys replace the defaults, since the map holds one value per key.
        params.put("loginSource", "2");
        params.put("clientId", "YOUR_CLIENT_ID");
        params.put("version", String.valueOf(18));
    }

    public RequestParams put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public RequestParams put(String key, double value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public RequestParams put(String key, BigDecimal value) {
        // A null BigDecimal throws here. toPlainString avoids exponent form: new
        // BigDecimal("1E+3") becomes 1000.
        params.put(key, Preconditions.checkNotNull(value).toPlainString());
        return this;
    }

    public RequestParams put(String key, float value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public RequestParams put(String key, long value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public RequestParams put(String key, int value) {
        params.put(key, String.valueOf(value));
        return this;
    }


    public Map<String, String> toMap() {
        // Returns a copy, so callers can change it without altering these parameters.
        return new HashMap<>(params);
    }

    public String toJson() {
        return new JSONObject(params).toString();
    }

}
