/*
 * An AsyncTask that sends postDatas with HttpManager.postDataToUrl off the main thread and hands
 * the response to the callback on the main thread. The target URL is chosen when doInBackground
 * runs, so isTask must be set before execute; the execute arguments are ignored.
 */
package com.velrevio.android.haiyue.widget;

import android.os.AsyncTask;

import com.android.volley.Response;
import com.velrevio.android.haiyue.utils.ApiUrl;

import java.util.ArrayList;
import java.util.HashMap;

public class PostTask extends AsyncTask<String, String, String> {


    public boolean isTask = false;


    HttpManager.CallBack callBack;


    ArrayList<HashMap<String, String>> postDatas;


    Response.ErrorListener errorListeners;

    public PostTask(ArrayList<HashMap<String, String>> postDatas, HttpManager.CallBack
            callback) {
        this.callBack = callback;
        this.postDatas = postDatas;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // HttpManager answers "" when the post fails.
        if (result == null || result.isEmpty()) {
            // Either null or empty is passed through unchanged, so failAction may receive either.
            callBack.failAction(result);
        } else {
            callBack.successAction(result);
        }
    }


    @Override
    protected String doInBackground(String... strings) {
        String url = ApiUrl.getUploadAction();
        if (isTask)
            url = ApiUrl.getUploadTask();
        return HttpManager.postDataToUrl(url, postDatas);
    }
}
