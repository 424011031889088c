/*
 * Static helpers used across the app: time and size formatting, a Wi-Fi check, preference lookups
 * that link a book to its download id and a player to its saved position, opening the EPUB reader
 * or a web page, building audio-book JSON, and an in-app update flow. The update flow is a chain.
 * doUpdate fetches version info off the main thread, and showUpdateDialog asks the user.
 * downLoadApk then fetches the APK through getFileFromServer, hasAppSignature checks it against
 * the installed app, and installApk opens the installer. Several steps use
 * AppContext.activeActivity, so an Activity must be in front when they run.
 */
package com.velrevio.android.haiyue.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrevio.android.haiyue.activity.WebDetailActivity;
import com.velrevio.android.haiyue.bo.UserInfoBo;
import com.velrevio.android.haiyue.context.AppContext;
import com.velrevio.android.haiyue.data.ShelvesDataManager;
import com.velrevio.android.haiyue.pojo.Book;
import com.velrevio.android.haiyue.pojo.DianDiBookMedias;
import com.velrevio.android.haiyue.widget.HttpManager;
import com.velrevio.android.media.data.MediaPlayState;
import com.tider.android.common.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.FBReaderApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtill {
    /**
     * These are default values until doUpdate replaces them with the running app's versionCode and
     * package name; the background check reads both.
     */
    private static int verCode = 1;
    private static String packageName = "com.velrevio.android.haiyue";
    public static boolean isEmpty(String value) {
        return (value == null) || (value.trim().length() == 0);
    }

    /**
     * Only minutes and seconds reach the output, each padded to two digits, and days and hours are
     * split off first. So 3,725,000 ms (1 h 2 min 5 s) shows 02 and 05, and the hour is dropped. A
     * negative minute count, as for ms of -60,000 or less, yields the fixed zero text.
     */
    public static String formatTime(long ms) {

        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        int dd = hh * 24;

        long day = ms / dd;
        long hour = (ms - day * dd) / hh;
        long minute = (ms - day * dd - hour * hh) / mi;
        String text;
        if (minute < 0) {
            text = "00: 00";
        } else {
            long second = (ms - day * dd - hour * hh - minute * mi) / ss;
            long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;

            String strDay = day < 10 ? "0" + day : "" + day;
            String strHour = hour < 10 ? "0" + hour : "" + hour;
            String strMinute = minute < 10 ? "0" + minute : "" + minute;
            String strSecond = second < 10 ? "0" + second : "" + second;
            String strMilliSecond = milliSecond < 10 ? "0" + milliSecond : "" + milliSecond;
            strMilliSecond = milliSecond < 100 ? "0" + strMilliSecond : "" + strMilliSecond;

            text = strMinute + "\uff1a" + strSecond;
        }
        return text;
    }

    /**
     * Treats the string as a byte count and divides it by 1024 twice. The ".00" pattern keeps two
     * decimals but no leading zero, so "1048576" gives "1.00M" and "524288" gives ".50M". A
     * non-numeric string throws NumberFormatException from Float.parseFloat.
     */
    public static String parseSize2M(String size){
        float fSize = Float.parseFloat(size);
        float fResult = fSize / 1024f;
        fResult = fResult /1024f;
        DecimalFormat decimalFormat  =  new  DecimalFormat (".00");
        return decimalFormat.format(fResult)+"M";
    }

    /**
     * Strips M in either case, parses the rest and multiplies by 1024 once, so "2M" and "2m" both
     * give 2048.0.
     */
    public static float parseM2Size(String mSize){
        float fSize = Float.parseFloat(mSize.replace("M","").replace("m",""));
        return fSize * 1024f;
    }

    /**
     * Returns false when there is no active network, as well as when the active one is not Wi-Fi.
     */
    public static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Records three entries keyed by the package name: book id to download id, download id to book
     * id, and download id to the serialized Book. It then adds the book to the shelf data. The
     * context must be an Activity, because it is cast for ShelvesDataManager.createNewBook;
     * anything else throws ClassCastException.
     */
    public static void saveBookDownloadId(Context mContext,Book book){
        String pName = mContext.getPackageName();
        DataUtils.savePreference(mContext,pName+".download.bookid."+book.bookId,book.downLoadId);
        // There is no dot between "downld" and the id; getBookByDownloadId builds the same key,
        // so both must change together.
        DataUtils.savePreference(mContext,pName+".download.downld"+book.downLoadId,book.bookId);
        DataUtils.saveSerializable(mContext,pName+".download.book"+book.downLoadId,book);
        ShelvesDataManager.createNewBook((Activity)mContext,book);
    }

    /**
     * Returns -1 when no download id has been saved for this book id.
     */
    public static Long getBookDownloadId(Context mContext, Book book){
        String pName = mContext.getPackageName();
        return DataUtils.getPreference(mContext,pName+".download.bookid."+book.bookId,-1l);
    }

    /**
     * Maps the download id back to a book id through the reverse entry, defaulting to an empty id,
     * then asks the shelf data for the Book.
     */
    public static Book getBookByDownloadId(Context mContext, long downLoadId){
        String pName = mContext.getPackageName();
        String bookId = DataUtils.getPreference(mContext,pName+".download.downld"+downLoadId,"");
        return ShelvesDataManager.getBookByID(mContext,bookId);
    }


    /**
     * Most book data reaches the reader through static FBReader fields, which must be set before
     * startActivity; only book id and user id go in the intent. bookPath ends up as the local
     * folder joined with /book/book.epub, replacing the earlier assignment.
     */
    public static void openEpub(Book book,Context context){
        FBReader.bookPath = book.localPath;
        FBReader.bookName = book.bookName;
        FBReader.bookID = book.bookId;
        FBReaderApplication.context = context;
        FBReader.probationRate = book.mProbationRate;
        FBReader.bookPath = StringUtils.contactForFile(book.localPath,"/book/book.epub");
        FBReader.coverPath = book.mCoverPath;
        FBReader.bookID = book.bookId;
        FBReader.bookName = book.bookName;
        File epubFile = new File(FBReader.bookPath);
        Intent intent = new Intent(context, FBReader.class);
        intent.putExtra("bookid", book.bookId);
        intent.putExtra("userid", UserInfoBo.getUserInfo().getId());
        // The listener is also static, so each call replaces the previous one. onResume stamps the
        // start time, and onPause reports the page rate and the time read since then.
        FBReader.readerInterface = new FBReader.ReaderInterface() {
            public long startTime = 0;
            @Override
            public void onPause(Activity activity) {
                // Reading time is capped at two hours (7,200,000 ms), so a pause three hours after
                // resume reports 7,200,000.
                long dur = System.currentTimeMillis() - startTime;
                if(dur > 2 * 60 * 60 * 1000){
                    dur = 2 * 60 * 60 * 1000;
                }
                FBReader fb = (FBReader) activity;
                Long cur = (long) fb.getPageRate();
                // Two independent requests go out, one for the page rate and one for the duration;
                // their results are only logged.
                ServerProxy.staticsAddUserReadRate(FBReader.bookID,cur,new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("links","staticsAddUserReadRate result is "+s);
                    }
                },new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("links","staticsAddUserReadRate error",volleyError);
                    }
                });
                ServerProxy.staticsAddUserRead(FBReader.bookID,dur,new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("links","staticsAddUserReadRate result is "+s);
                    }
                },new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("links","staticsAddUserReadRate error",volleyError);
                    }
                });
            }

            @Override
            public void onResume(Activity activity) {
                startTime = System.currentTimeMillis();
            }
        };
        context.startActivity(intent);
    }

    public static void openWebView(Context context,String title,String url){
        Intent intent = new Intent(context, WebDetailActivity.class);
        intent.putExtra(WebDetailActivity.TITLE_KEY,title);
        intent.putExtra(WebDetailActivity.URL_KEY,url);
        context.startActivity(intent);
    }

    public static boolean isLogin(){
        return UserInfoBo.isLogin();
    }

    /**
     * Keys are built as com.media.play.state.<flag>.<bookId> plus a suffix, so state is kept per
     * flag and book. For example, flag "a" and book "42" store progress under
     * com.media.play.state.a.42.progress. getPlayState must build the same prefix.
     */
    public static void savePlayState(Context context,MediaPlayState state){
        StringBuffer keySb = new StringBuffer("com.media.play.state");
        keySb.append('.');
        keySb.append(state.flag);
        keySb.append("."+state.bookId);
        com.tider.android.common.DataUtils.savePreference(context, keySb.toString()+".bookid", state.bookId);
        com.tider.android.common.DataUtils.savePreference(context, keySb.toString()+".mediaId", state.mediaId.longValue());
        com.tider.android.common.DataUtils.savePreference(context, keySb.toString()+".flag", state.flag);
        com.tider.android.common.DataUtils.savePreference(context, keySb.toString()+".progress", state.progress);
        com.tider.android.common.DataUtils.savePreference(context, keySb.toString()+".dur", state.duration);
    }


    /**
     * Returns null when nothing was saved for this flag and book, judged by the .bookid entry.
     * Otherwise missing fields fall back to -1 for mediaId and 0 for progress and duration.
     */
    public static MediaPlayState getPlayState(Context context,String flag,String bookid){
        StringBuffer keySb = new StringBuffer("com.media.play.state");
        keySb.append('.');
        keySb.append(flag);
        keySb.append("."+bookid);
        MediaPlayState state = null;
        if(com.tider.android.common.DataUtils.getPreference(context, keySb.toString()+".bookid", null) != null){
            state = new MediaPlayState();
            state.bookId = com.tider.android.common.DataUtils.getPreference(context, keySb.toString()+".bookid", "");
            state.mediaId = com.tider.android.common.DataUtils.getPreference(context, keySb.toString()+".mediaId", -1L);
            state.progress = com.tider.android.common.DataUtils.getPreference(context, keySb.toString()+".progress",0);
            state.duration = com.tider.android.common.DataUtils.getPreference(context, keySb.toString()+".dur",0);
            state.flag = flag;
        }
        return state;
    }

    /**
     * The book id is stored as a string, and each chapter entry carries a fixed page value. On a
     * JSONException the stack trace is printed and the object built so far is returned.
     */
    public static JSONObject parseJsonObjectAudioBook(Book bookDetail) {
        JSONObject bookJson = new JSONObject();
        try {
            bookJson.put("bookId", bookDetail.getBookId()+"");
            bookJson.put("name", bookDetail.getBookName());
            bookJson.put("cover", bookDetail.getCoverUrl());

            JSONArray mediaListJson = new JSONArray();
            for (DianDiBookMedias chapter : bookDetail.getMp3List()) {
                JSONObject jsonChapter = new JSONObject();
                jsonChapter.put("path",chapter.getPath());
                jsonChapter.put("mediaId",chapter.getMediaId());
                jsonChapter.put("mediaName",chapter.getMediaName());
                jsonChapter.put("page","haiyue");
                mediaListJson.put(jsonChapter);
            }
            bookJson.put("mediaList",mediaListJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bookJson;
    }


    /**
     * Stores the running versionCode and package name in the static fields, then runs the check on
     * an AsyncTask. It posts the package name to the latest-version URL, and an update is needed
     * only when the server's applevel exceeds verCode. With verCode 5, applevel 6 shows the
     * dialog, while a missing applevel counts as 0 and never does. Any exception while starting
     * the check is swallowed.
     */
    public static void doUpdate(Activity activity){
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
            verCode = pi.versionCode;
            packageName = activity.getPackageName();
            new AsyncTask<String, String, Boolean>() {
                JSONObject json = null;
                @Override
                protected Boolean doInBackground(String... params) {
                    boolean needUpdate = false;
                    json = getLatestVersion(params[0], packageName);
                    if (json == null) {
                        return false;
                    }
                    int serverLevel = json.optInt("applevel", 0);
                    if(verCode<serverLevel) {
                        needUpdate = true;
                    }
                    return needUpdate;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    // onPostExecute runs on the main thread, so the dialog appears on whichever
                    // Activity is active when the reply arrives.
                    if (result) {
                        if(json == null) return;
                        AppUtill.showUpdateDialog(AppContext.activeActivity, json);
                    }
                }

            }.execute(ApiUrl.getLatestVersionUrl());
        } catch (Exception ex) {
        }

    }

    /**
     * Returns null when the response is empty or is not a JSON object, which doInBackground treats
     * as no update.
     */
    private static JSONObject getLatestVersion(final String url, final String appKey) {
        HashMap<String, String> formData = new HashMap<String, String>(1);
        formData.put("appKey", appKey);
        String content = HttpManager.postDataToUrl(url, formData);
        JSONObject json = null;
        if (StringUtils.isEmpty(content) == false) {
            try {
                json = new JSONObject(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch, so the user must pick a button.
     * Confirming downloads the APK from the downLoad field, which defaults to empty.
     */
    protected static void showUpdateDialog(final Activity activity,final JSONObject json) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("\u7248\u672c\u5347\u7ea7");
        String desc = json.optString("appdesc", "\u7248\u672c\u4f18\u5316\u5347\u7ea7\uff0c\u656c\u8bf7\u53ca\u65f6\u66f4\u65b0\uff01");
        builder.setMessage(desc);
        builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String url = json.optString("downLoad", "");
                // need down load
                AppUtill.downLoadApk(url);
            }
        });
        builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The progress dialog belongs to the Activity active at call time. The worker thread downloads
     * the file and waits three seconds. If the signature does not match the installed app, it
     * deletes the file and stops; otherwise it opens the installer. The dialog is dismissed on
     * every path, including any exception.
     */
    protected static void downLoadApk(final String url) {
        final Activity activity = AppContext.activeActivity;
        final ProgressDialog pd;
        pd = new ProgressDialog(activity);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("\u6b63\u5728\u4e0b\u8f7d\u66f4\u65b0");
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = getFileFromServer(url, pd);
                    sleep(3000);
                    if (file != null && !hasAppSignature(activity, file)) {
                        file.delete();
                        pd.dismiss();
                        return;
                    }
                    installApk(file);
                    pd.dismiss();
                } catch (Exception e) {
                    pd.dismiss();
                }
            }

        }.start();
    }

    /**
     * Returns null without connecting unless external storage is mounted. The progress maximum is
     * the content length, which HttpURLConnection reports as -1 when unknown, and progress grows
     * by the bytes read per 1024-byte chunk. Each call writes a new file named haiyue plus the
     * current milliseconds in the external storage root.
     */
    public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            pd.setMax(conn.getContentLength());
            InputStream is = conn.getInputStream();
            File file = new File(Environment.getExternalStorageDirectory(), "haiyue" + System.currentTimeMillis()+".apk");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                pd.setProgress(total);
            }
            fos.close();
            bis.close();
            is.close();
            return file;
        }
        return null;
    }

    /**
     * The archive must parse, carry at least one signature and declare the running app's package
     * name. Its signatures must then equal the installed app's element by element, in the same
     * order and count. Any failed check, including the installed package not being found, returns
     * false.
     */
    private static boolean hasAppSignature(Context context, File file) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands the file to the system package installer through an ACTION_VIEW intent with the APK
     * MIME type, started from the active Activity.
     */
    protected static void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        AppContext.activeActivity.startActivity(intent);
    }
}
