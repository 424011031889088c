/*
 * Static request builders for the study server: each method fills a RequestParams or HashMap with
 * form fields, resolves an endpoint through ApiUrl, and hands both to RequestManager,
 * AppHttpUtils, HttpManager or PostTask along with the caller's listeners. Many methods read the
 * current student's id from UserInfoBo.getUserInfo(), so a user must be stored before they run; if
 * getUserInfo() returns null, the getId() call throws a NullPointerException. The URL-returning
 * methods do no network work and only build addresses with a student or book id in the query
 * string. The paper-commit methods handle their own reply: they parse the JSON, then either open
 * the report page and close the current activity or show an error toast.
 */
package com.velrevio.android.haiyue.utils;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.velrevio.android.haiyue.activity.WebDetailActivity;
import com.velrevio.android.haiyue.basehttp.bean.AppResponse;
import com.velrevio.android.haiyue.basehttp.utils.AppHttpUtils;
import com.velrevio.android.haiyue.bo.UserInfoBo;
import com.velrevio.android.haiyue.context.AppContext;
import com.velrevio.android.haiyue.data.Constants;
import com.velrevio.android.haiyue.enums.CommonEnum;
import com.velrevio.android.haiyue.pojo.Book;
import com.velrevio.android.haiyue.pojo.ReadReactionStat;
import com.velrevio.android.haiyue.pojo.Student;
import com.velrevio.android.haiyue.widget.GuideView;
import com.velrevio.android.haiyue.widget.HttpManager;
import com.velrevio.android.haiyue.widget.PostTask;
import com.tider.android.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state: every member is static and each call builds its own parameter map.
 */
public class ServerProxy {

    //登录
    public static void login(String username
            , String password
            , final Response.Listener<AppResponse<Student>> listener
            , Response.ErrorListener... errorListeners) {
        // clientType is always sent as the literal "1", and the reply reaches the listener parsed
        // as AppResponse<Student>.
        RequestParams params = new RequestParams();
        params.put("code", username);
        params.put("password", password);
        params.put("clientType", "1");
        RequestManager.newPostNormalRequest(ApiUrl.httpRequestApi("f/study/mobile/login"), Student.class, params, listener, errorListeners);
    }

    public static String indexUrl(Student stu) {
        // stu must be non-null; its id is appended to the query string as is, without encoding.
        return ApiUrl.httpRequestApi("f/study/mobile/index?studentId=" + stu.getId());
    }


    public static void getBanner(CommonEnum.BannerType bannerType
            , final Response.Listener<AppResponse<GuideView.GuideImage>> listener
            , Response.ErrorListener... errorListeners) {
        RequestParams params = new RequestParams();
        // The enum constant's name() is sent as the code, so renaming a BannerType constant
        // changes the value the server receives.
        params.put("code", bannerType.name());
        RequestManager.newGetRequest(ApiUrl.httpRequestApi("f/study/mobile/getBannerList"),
                GuideView.GuideImage.class, params, listener, errorListeners);
    }

    public static String getTaskListUrl(Student stu) {
        return ApiUrl.httpRequestApi("/f/study/mobile/taskList?studentId=" + stu.getId());
    }

    public static String getBookDetailUrl(String bookId) {
        // Unlike the other page builders, this one takes the student id from UserInfoBo rather
        // than from a parameter, so it needs a stored user as well as a bookId.
        return ApiUrl.httpRequestApi("/f/study/mobile/bookDetailH5?bookId=" + bookId + "&studentId=" + UserInfoBo.getUserInfo().getId());
    }


    public static String getShelvesUrl(Student stu) {
        return ApiUrl.httpRequestApi("/f/study/mobile/bookShelf?studentId=" + stu.getId());
    }

    public static String activityListPageUrl(Student stu) {
        return ApiUrl.httpRequestApi("/f/study/mobile/activityListPage?studentId=" + stu.getId());

    }

    public static String getTaskDetailUrl(Student stu) {
        // Builds the same taskList address as getTaskListUrl.
        return ApiUrl.httpRequestApi("/f/study/mobile/taskList?studentId=" + stu.getId());

    }

    public static String getPaperUrl() {
        return ApiUrl.httpRequestApi("/f/study/mobile/getPaper");
    }

    public static String getPaperActUrl() {
        return ApiUrl.httpRequestApi("/f/study/mobile/getPaperAct");

    }


    public static void getBookDetail(String bookId,
                                     final Response.Listener<AppResponse<Book>> listener,
                                     Response.ErrorListener... errorListeners) {
        RequestParams params = new RequestParams();
        params.put("bookId", bookId);
        // Only the book id is sent, and the Book result reaches the listener inside an
        // AppResponse.
        RequestManager.newGetRequest(ApiUrl.httpRequestApi("/f/study/mobile/bookDetail"), Book.class, params, listener, errorListeners);

    }


    public static void getQuestions(String getPaperUrl, String bookId, String taskId, Response.Listener<String> listener, Response.ErrorListener... errorListeners) {
        RequestParams params = new RequestParams();
        params.put("bookId", bookId);
        params.put("taskId", taskId);
        params.put("studentId", UserInfoBo.getUserInfo().getId());
        // The endpoint comes from the caller rather than being fixed here, and the reply is
        // delivered as a raw String, so the listener must parse it itself.
        RequestManager.newStringRequest(getPaperUrl, params, listener, errorListeners);
    }


    //答案

    public static void savePaperAnswer(String actionId, String qstId, String value, String checked) {
        RequestParams params = new RequestParams();
        params.put("actionId", actionId);
        params.put("qstId", qstId);
        params.put("value", value);
        params.put("checked", checked);
        // No error listener is passed and the success callback only logs, so callers learn nothing
        // about whether the answer was saved.
        RequestManager.newPostNormalRequest(ApiUrl.httpRequestApi("/f/study/mobile/savePaperAnswer?"),
                String.class, params, new Response.Listener<AppResponse<String>>() {
                    @Override
                    public void onResponse(AppResponse<String> stringAppResponse) {
                        Log.d("links", "savePaperAnswer  返回结果");

                    }
                });
    }

    public static void savePaperAnswerAct(String actionId, String qstId, String value, String checked) {
        RequestParams params = new RequestParams();
        params.put("actionId", actionId);
        params.put("qstId", qstId);
        params.put("value", value);
        params.put("checked", checked);

        // Sends the same four fields as savePaperAnswer, but through a string request to the Act
        // endpoint; the reply text is only logged.
        RequestManager.newStringRequest(ApiUrl.httpRequestApi("/f/study/mobile/savePaperAnswerAct?"),
                params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d("links", "savePaperAnswer  返回结果" + s);

                    }
                }, null, null);
    }


    public static void backPaperAct(String actionId, String studentId) {
        // Posts the same fields to the same commitAct endpoint as commitPaperAct, but its listener
        // ignores the reply, so no report page opens and the current activity stays open.
        RequestParams params = new RequestParams();
        params.put("actionId", actionId);
        params.put("studentId", studentId);
        params.put("mo", "false");

        RequestManager.newStringRequest(ApiUrl.httpRequestApi("/f/study/mobile/commitAct"),
                params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                    }
                }, null, null);


    }


    //提交答案，成功后打开试题报告

    public static void commitPaper(String actionId, String studentId) {

        RequestParams params = new RequestParams();
        params.put("actionId", actionId);
        params.put("studentId", studentId);
        params.put("mo", "false");
        RequestManager.newStringRequest(ApiUrl.httpRequestApi("/f/study/mobile/commit"),
                params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // A body that is not valid JSON lands in the catch block and is only
                        // printed, so the user sees nothing.
                        try {
                            JSONObject json = new JSONObject(s);
                            // A missing status defaults to "1", so only an explicit "0" counts as
                            // success. For example, {"status":"0","returnObject":"/report?id=5"}
                            // opens the report, while {} shows the error toast.
                            String status = json.optString("status", "1");
                            if ("0".equals(status)) {
                                String url = json.optString("returnObject");
                                // A success reply with an empty returnObject returns silently,
                                // with no page and no toast.
                                if (StringUtils.isEmpty(url)) {
                                    return;
                                }
                                // The relative path from the reply is turned into a full address,
                                // so "/report?id=5" becomes whatever httpRequestApi builds from
                                // it.
                                url = ApiUrl.httpRequestApi(url);
                                // The page is started before finish() because activeActivity
                                // serves as the launch context; the title is the fixed text for a
                                // test report.
                                WebDetailActivity.start(AppContext.activeActivity, "试题报告", url);
                                AppContext.activeActivity.finish();
                            } else {
                                // The toast uses the activeContext of a different AppContext
                                // class, named in full, rather than the one imported here.
                                Toast.makeText(com.pelrimex.common.context.AppContext.activeContext, "提交试卷出错", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, null, null);


    }


    public static void commitPaperAct(String actionId, String studentId) {

        RequestParams params = new RequestParams();
        params.put("actionId", actionId);
        params.put("studentId", studentId);
        params.put("mo", "false");
        // Mirrors commitPaper step for step but posts to commitAct; when changing the success
        // handling, keep both callbacks in step.
        RequestManager.newStringRequest(ApiUrl.httpRequestApi("/f/study/mobile/commitAct"),
                params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        try {
                            JSONObject json = new JSONObject(s);
                            String status = json.optString("status", "1");
                            if ("0".equals(status)) {
                                String url = json.optString("returnObject");
                                if (StringUtils.isEmpty(url)) {
                                    return;
                                }
                                url = ApiUrl.httpRequestApi(url);
                                WebDetailActivity.start(AppContext.activeActivity, "试题报告", url);
                                AppContext.activeActivity.finish();
                            } else {
                                Toast.makeText(com.pelrimex.common.context.AppContext.activeContext, "提交试卷出错", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, null, null);

    }


    public static void getBookShelves(int pageNo
            , int pageSize
            , final Response.Listener<AppResponse<Book>> listener
            , Response.ErrorListener... errorListeners) {
        RequestParams params = new RequestParams();
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        params.put("studentId", UserInfoBo.getUserInfo().getId());
        // The shelf endpoint comes from ApiUrl.getMyShelves() rather than a literal path; pageNo
        // and pageSize are passed on unchecked.
        RequestManager.newGetRequest(ApiUrl.getMyShelves(), Book.class, params, listener, errorListeners);
    }

    /*******************************************
     *                 评论接口
     ******************************************/
    public static void getReactionList(
            int pageNo
            , int pageSize
            , int type
            , String keyword
            , final Response.Listener<AppResponse<ReadReactionStat>> listener
            , Response.ErrorListener... errorListeners) {
        RequestParams params = new RequestParams();
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        params.put("type", type);
        // The keyword is passed through unchecked; no trimming or filtering happens here.
        params.put("keyword", keyword);
        params.put("studentId", UserInfoBo.getUserInfo().getId());
        // The list call is a POST, while the like and detail calls below use GET; every reaction
        // call parses its reply as ReadReactionStat.
        RequestManager.newPostNormalRequest(ApiUrl.getReactionList(), ReadReactionStat.class, params, listener, errorListeners);
    }

    public static void commentReaction(
            String rID
            , String content
            , final Response.Listener<AppResponse<ReadReactionStat>> listener
            , Response.ErrorListener... errorListeners) {
        RequestParams params = new RequestParams();
        // The reaction id travels as "id" and the comment text as "info", together with the stored
        // student id.
        params.put("id", rID);
        params.put("info", content);
        params.put("studentId", UserInfoBo.getUserInfo().getId());
        RequestManager.newPostNormalRequest(ApiUrl.commentReaction(), ReadReactionStat.class, params, listener, errorListeners);

    }

    public static void likeReaction(
            String rID
            , final Response.Listener<AppResponse<ReadReactionStat>> listener
            , Response.ErrorListener... errorListeners) {
        RequestParams params = new RequestParams();
        // Liking sends only the reaction id and the student id.
        params.put("id", rID);
        params.put("studentId", UserInfoBo.getUserInfo().getId());
        RequestManager.newGetRequest(ApiUrl.likeReaction(), ReadReactionStat.class, params, listener, errorListeners);

    }

    public static void getReactionDetail(
            String rId
            , final Response.Listener<AppResponse<ReadReactionStat>> listener
            , Response.ErrorListener... errorListeners) {
        RequestParams params = new RequestParams();
        params.put("id", rId);
        params.put("studentId", UserInfoBo.getUserInfo().getId());
        RequestManager.newGetRequest(ApiUrl.getReactionDetail(), ReadReactionStat.class, params, listener, errorListeners);

    }

    /**
     * Builds an ordered list for PostTask. The first map carries the text fields and each later
     * map carries one file path under "apath", so two images give three maps and an empty array
     * gives one. filePaths must not be null, or the for loop throws.
     */
    public static void uploadAction(String rID, String bId, String name, String content, final String[] filePaths, String fromType, HttpManager.CallBack callBack) {
        //这里要求异步上传图片
        ArrayList<HashMap<String, String>> postDatas = new ArrayList<>();
        //先上传基本信息
        HashMap<String, String> postData = new HashMap<>();
        postData.put("studentId", UserInfoBo.getUserInfo().getId());
        postData.put("bookId", bId);
        postData.put("objectId", rID);
        postData.put("info", content);//提交是的内容
        if ("0".equals(fromType)) {
            postData.put("fromType", "1");
        }
        postData.put("fromType", fromType);
        postData.put("name", name);//标题
        postDatas.add(postData);
        for (String filePath : filePaths) {
            //再上传图片
            HashMap<String, String> postPath = new HashMap<>();
            postPath.put("apath", filePath);
            postDatas.add(postPath);
        }
        PostTask task = new PostTask(postDatas, callBack);
        // isTask is true only when fromType is "0"; it is set before execute() so the task sees it
        // when it runs.
        task.isTask = "0".equals(fromType);
        task.execute();

    }


    public static void uploadLogo(String logo) {

        HashMap<String, String> postData = new HashMap<>();
        postData.put("avatar", logo);
        postData.put("studentId", UserInfoBo.getUserInfo().getId());
        // The returned text is logged on the next line, so this call waits for the server reply.
        // The avatar goes to the same updateInfor endpoint as the password and nickname changes.
        String result = HttpManager.postDataToUrl(ApiUrl.updateInfor(), postData);
        Log.e("links", result);


    }

    public static void staticsAddBookDownload(String id, final Response.Listener<String> listener, Response.ErrorListener... errorListeners) {
        RequestParams postData = new RequestParams();
        // The download and click statistics send the same five fields and differ only in endpoint:
        // shelfId and platform come from Constants, and the user id and nickname come from the
        // stored user.
        postData.put("shelfId", Constants.shelfId);
        postData.put("platform", Constants.platform);
        postData.put("bookId", id);
        postData.put("userId", UserInfoBo.getUserInfo().getId());
        postData.put("userName", UserInfoBo.getUserInfo().getNickname());

        RequestManager.newStringRequest(ApiUrl.staticsAddBookDownload(), postData, listener, errorListeners);
    }

    public static void staticsAddBookClick(String id, final Response.Listener<String> listener, Response.ErrorListener... errorListeners) {
        RequestParams postData = new RequestParams();
        postData.put("shelfId", Constants.shelfId);
        postData.put("platform", Constants.platform);
        postData.put("bookId", id);
        postData.put("userId", UserInfoBo.getUserInfo().getId());
        postData.put("userName", UserInfoBo.getUserInfo().getNickname());

        RequestManager.newStringRequest(ApiUrl.staticsAddBookClick(), postData, listener, errorListeners);
    }

    public static void staticsAddUserRead(String id, long pageTime, final Response.Listener<String> listener, Response.ErrorListener... errorListeners) {
        RequestParams postData = new RequestParams();
        // These keys are spelled bookID and userID, unlike bookId and userId in the other
        // statistics calls. pageTime is sent as text, so 1500 becomes "1500".
        postData.put("bookID", id);
        postData.put("userID", UserInfoBo.getUserInfo().getId());
        postData.put("platform", Constants.platform);
        postData.put("pageTime", Long.toString(pageTime));
        RequestManager.newStringRequest(ApiUrl.staticsAddUserRead(), postData, listener, errorListeners);
    }

    public static void staticsAddUserReadRate(String id, long rate, final Response.Listener<String> listener, Response.ErrorListener... errorListeners) {
        RequestParams postData = new RequestParams();
        postData.put("bookId", id);
        postData.put("userId", UserInfoBo.getUserInfo().getId());
        postData.put("platform", Constants.platform);
        // The rate is sent as its decimal text, so 75 becomes "75"; no range check happens here.
        postData.put("rate", Long.toString(rate));

        RequestManager.newStringRequest(ApiUrl.staticsAddUserReadRate(), postData, listener, errorListeners);
    }

    public static void userGetcode(String userName, String phone, final Response.Listener<String> listener, Response.ErrorListener... errorListeners) {
        RequestParams params = new RequestParams();
        // Neither recovery call reads the stored user; both send userName and phone, and
        // userSendPassword also adds the code.
        params.put("userName", userName);
        params.put("phone", phone);
        RequestManager.newStringRequest(ApiUrl.userGetcode(), params, listener, errorListeners);
    }

    public static void userSendPassword(String userName, String phone, String code, final Response.Listener<String> listener, Response.ErrorListener... errorListeners) {
        RequestParams params = new RequestParams();
        params.put("userName", userName);
        params.put("phone", phone);
        params.put("code", code);
        RequestManager.newStringRequest(ApiUrl.userSendPassword(), params, listener, errorListeners);

    }

    public static void updatePassword(String passwd, final Response.Listener<String> listener, Response.ErrorListener... errorListeners) {
        RequestParams postData = new RequestParams();
        postData.put("password", passwd);
        postData.put("studentId", UserInfoBo.getUserInfo().getId());
        // Goes through AppHttpUtils with postData.toMap() instead of RequestManager, so the
        // listener gets the raw response String rather than a parsed AppResponse.
        AppHttpUtils.getInstance().postReturnString(ApiUrl.updateInfor(), postData.toMap(), listener, errorListeners);
    }

    public static void updateNickname(String nickname, final Response.Listener<AppResponse<Student>> listener, Response.ErrorListener... errorListeners) {
        RequestParams postData = new RequestParams();
        postData.put("nickname", nickname);
        postData.put("studentId", UserInfoBo.getUserInfo().getId());

        // Uses the same updateInfor endpoint as updatePassword, but the reply is parsed into an
        // AppResponse<Student>.
        RequestManager.newPostNormalRequest(ApiUrl.updateInfor(), Student.class, postData, listener, errorListeners);
    }
}
