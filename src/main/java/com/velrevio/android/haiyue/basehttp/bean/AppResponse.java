package com.velrevio.android.haiyue.basehttp.bean;

import com.android.volley.Response;

import org.json.JSONObject;

import java.util.List;

/**
 * The server's JSON envelope: status (0 = success), returnObject, the list sent as "returenList", and the whole
 * object as data (e.g. data.getString("message")). A reply that could not be parsed keeps status -1 and
 * an empty data object.
 */
public class AppResponse<T> {

    private int status = -1;
    private T returnObject;
    private List<T> returnList;
    private JSONObject data = new JSONObject();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public T getReturnObject() {
        return returnObject;
    }

    public void setReturnObject(T returnObject) {
        this.returnObject = returnObject;
    }

    /** The list as the type the caller expects of its elements. */
    @SuppressWarnings("unchecked")
    public <E> List<E> getReturnList() {
        return (List<E>) returnList;
    }

    public void setReturnList(List<T> returnList) {
        this.returnList = returnList;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "AppResponse{status=" + status + ", returnObject=" + returnObject + ", returnList=" + returnList
                + ", data=" + data + "}";
    }

    /**
     * A reply listener written against the envelope: it can be handed where a Response.Listener of any AppResponse
     * is expected, and receives the delivered AppResponse.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static abstract class Listener<X> implements Response.Listener {

        @Override
        public final void onResponse(Object response) {
            onResponse((AppResponse<X>) response);
        }

        public abstract void onResponse(AppResponse<X> response);
    }

    /** A network-error listener for AppResponse requests. */
    public interface ErrorListener extends Response.ErrorListener {
    }
}
