package com.velrevio.android.haiyue.widget;

import android.os.AsyncTask;

import com.android.volley.Response;
import com.velrevio.android.haiyue.utils.ApiUrl;

import java.util.ArrayList;
import java.util.HashMap;

public class PostTask extends AsyncTask<String, String, String> {


    public boolean isTask = false;


    HttpManager.CallBack callBack;


    ArrayList<HashMap<String, String>> p;


    Response.ErrorListener errorListeners;

    public PostTask(ArrayList<HashMap<String, String>> postDatas, HttpManager.CallBack
            callback) {
        this.callBack = callback;
        this.p = postDatas;
    }

    @Override
    protected void onPostExecute(String o) {
        super.onPostExecute(o);
        // HttpManager answers "" when the post fails.
        if (o == null || o.isEmpty()) {
            callBack.failAction(o);
        } else {
            callBack.successAction(o);
        }
    }


    @Override
    protected String doInBackground(String... strings) {
        String url = ApiUrl.getUploadAction();
        if (isTask)
            url = ApiUrl.getUploadTask();
        return HttpManager.postDataToUrl(url, p);
    }
}
