/*
 * Bridges JavaScript running in a page to native screens and server calls. Each
 * @JavascriptInterface method is invoked by the page and does one of three things: it starts an
 * activity, changes the hosting WebDetailActivity, or sends a ServerProxy request whose callback
 * then opens a screen or shows a toast. Screens are started from the BaseActivity given to the
 * constructor, except in the exam methods, which use the shared AppContext.activeActivity and keep
 * their state in static fields of other classes. Two fields carry state between calls: curBook
 * caches the last fetched book for the audio and video lists, and clickTime throttles both exam
 * entry points together.
 */
package com.velrevio.android.haiyue.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.activity.AddMomentsActivity;
import com.velrevio.android.haiyue.activity.BaseActivity;
import com.velrevio.android.haiyue.activity.CommentActivity;
import com.velrevio.android.haiyue.activity.ReactionDetailActivity;
import com.velrevio.android.haiyue.activity.ReadReactionListActivity;
import com.velrevio.android.haiyue.activity.WebDetailActivity;
import com.velrevio.android.haiyue.bo.UserInfoBo;
import com.velrevio.android.haiyue.context.AppContext;
import com.velrevio.android.haiyue.data.ShelvesDataManager;
import com.velrevio.android.haiyue.pojo.Book;
import com.velrevio.android.haiyue.pojo.DianDiBookMedias;
import com.velrevio.android.media.AudioDetailActivity;
import com.velrevio.android.media.VideoDetailActivity;
import com.velrevio.android.media.data.MediaDataManager;
import com.pelrimex.chinese.XuanzeActivity;
import com.pelrimex.chinese.action.ActionUtill;
import com.pelrimex.chinese.action.ExamAction;
import com.pelrimex.common.utils.StringUtils;
import com.pelrimex.finance.manager.SectionManager;
import com.pelrimex.finance.model.Section;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * JavaScript调用Java
 */
public class JavaScriptObject {

    // 存放跳转到新页面的
    public ArrayList<String> titleList = new ArrayList<String>();

    /**
     * Host screen that bridge calls start activities from, show toasts on, or finish; set once in
     * the constructor.
     */
    private BaseActivity _activity;
    /**
     * Last book fetched by openMp3List or openMp4List; a later call with the same bookId reuses it
     * instead of asking the server again. It is replaced only on a successful fetch, so a failed
     * fetch leaves the previous book cached.
     */
    private Book curBook;

    public JavaScriptObject(BaseActivity act) {
        _activity = act;
    }

    // 新开页面
    @JavascriptInterface
    public void openNewWebView(String url, String title) {
        // The URL from the page is rewritten by ApiUrl.httpRequestApi before the new
        // WebDetailActivity receives it; the title is passed unchanged.
        url = ApiUrl.httpRequestApi(url);
        WebDetailActivity.start(_activity, title, url);
    }

    // 打开mp3列表页
    @JavascriptInterface
    public void openMp3List(String title, String bookId, String mediaID) {
        // Cache hit: the held book matches, so the player opens at once. bookId must be non-null
        // here, since equals is called on it.
        if (curBook != null && bookId.equals(curBook.bookId))
            openAudioDetail(curBook, mediaID);
        else {
            // Cache miss: fetch the book details. A status of 0 is treated as success; any other
            // status shows a toast and opens nothing.
            ServerProxy.getBookDetail(bookId, response -> {
                if (response.getStatus() == 0) {
                    curBook = response.getReturnObject();
                    // Each mp3 entry is passed to MediaDataManager.getMediaById with the activity
                    // before the player opens; the video path skips this step.
                    for (DianDiBookMedias media : curBook.getMp3List()) {
                        MediaDataManager.getMediaById(_activity, media);
                    }
                    openAudioDetail(curBook, mediaID);
                } else {
                    Toasts.show(_activity,"获取音频信息失败请稍候重试");
                }
            });
        }
    }

    // 打开MP4列表页
    @JavascriptInterface
    public void openMp4List(String title, String bookId, String mediaID) {
        if (curBook != null && bookId.equals(curBook.bookId))
            openVideoDetail(curBook, mediaID);
        else {
            ServerProxy.getBookDetail(bookId, response -> {
                if (response.getStatus() == 0) {
                    curBook = response.getReturnObject();
                    openVideoDetail(curBook, mediaID);
                } else {
                    Toasts.show(_activity,"获取视频信息失败请稍候重试");
                }
            });
        }
    }

    /**
     * mediaID comes from JavaScript as a string and is parsed to a long here, so a non-numeric
     * value throws NumberFormatException.
     */
    private void openAudioDetail(Book curBook, String mediaID) {
        AudioDetailActivity.start(_activity,curBook,Long.parseLong(mediaID));
    }

    /**
     * Same parsing rule as openAudioDetail: mediaID must be a decimal long.
     */
    private void openVideoDetail(Book curBook, String mediaID) {
        VideoDetailActivity.start(_activity,curBook,Long.parseLong(mediaID));
    }

    // 记录返回标题
    @JavascriptInterface
    public void markGoBack(String title) {
        // Only acts when hosted by WebDetailActivity. It pushes the current top-bar title onto
        // titleList, then shows the page's new title, so the list holds earlier titles in the
        // order they were replaced. Example: with title A showing, markGoBack("B") then
        // markGoBack("C") leave titleList as [A, B] and C on screen.
        if (_activity instanceof WebDetailActivity) {
            WebDetailActivity act = (WebDetailActivity) _activity;
            titleList.add(act.title);
            act.setTopBarTitle(title);
        }
    }

    @JavascriptInterface
    public void goBack(String title) {
        if (_activity instanceof WebDetailActivity) {
            // Shows the supplied text as a toast, then asks the WebDetailActivity to go back; any
            // other host ignores the call.
            Toast.makeText(_activity, title, Toast.LENGTH_SHORT)
                    .show();
            WebDetailActivity act = (WebDetailActivity) _activity;
            act.goBack(null);
        }
    }

    @JavascriptInterface
    public void goReactionList() {
        Intent intent = new Intent(_activity, ReadReactionListActivity.class);
        _activity.startActivity(intent);
    }

    @JavascriptInterface
    public void titileFinish(String title) {
        // Shows the text and closes the host screen, whatever its type.
        Toast.makeText(_activity, title, Toast.LENGTH_SHORT).show();
        _activity.finish();
    }

    @JavascriptInterface
    public void readBook(String bookID, String title, String url) {
        // Notifies the host with a message whose what is 1001 before deciding how to open the
        // book.
        Message message = new Message();
        message.what = 1001;
        _activity.sendMessage(message);
        Book book = ShelvesDataManager.getBookByID(_activity, bookID);
        // A book counts as available only if the shelf record exists and its epub file is on disk
        // at localPath plus /book/book.epub; a record without the file takes the download path.
        if (book != null && (new File(StringUtils.contactForFile(book.localPath, "/book/book.epub")).exists())) {
            AppUtill.openEpub(book, _activity);
        } else {
            // Records a download on the server; its result and error are only logged and do not
            // affect the download below.
            ServerProxy.staticsAddBookDownload(bookID, s -> {
                Log.e("links", "staticsAddBookDownload result is " + s);
            }, volleyError -> {
                Log.e("links", "staticsAddBookDownload error", volleyError);
            });
            // Downloads the book off the main thread through ShelvesDataManager.downLoad, passing
            // bookID, title and url in that order to match params[0], params[1] and params[2].
            AsyncTask<String, String, Book> downTask = new AsyncTask<String, String, Book>() {
                public Book doInBackground(String[] params) {
                    return ShelvesDataManager.downLoad(_activity, params[0], params[1], params[2]);
                }

                protected void onPostExecute(Book result) {
                    super.onPostExecute(result);
                }
            };
            // Each call creates a new single-thread executor, so separate readBook calls download
            // side by side rather than queueing.
            downTask.executeOnExecutor(Executors.newSingleThreadExecutor(),
                    new String[]{bookID, title, url});
        }

    }

    /**
     * Time of the last accepted exam click, shared by doExame and doExameAct; 0 lets the first
     * call through. Because their windows differ, doExameAct 600 ms after doExame proceeds, but
     * doExame 3000 ms after doExameAct is rejected (3000 < 5000).
     */
    private long clickTime = 0;

    // 普通试卷
    @JavascriptInterface
    public void doExame(String bookID, final String taskId, String title) {
        // Calls within 5000 ms of the last accepted one show a toast and return without touching
        // clickTime, so repeated taps do not extend the wait.
        if (System.currentTimeMillis() - clickTime < 5000) {
            Toast.makeText(AppContext.activeActivity, "点击过于频繁，请稍后点击",
                    Toast.LENGTH_SHORT).show();
            return;
        } else {
            clickTime = System.currentTimeMillis();
        }
        // Ordinary papers use getPaperUrl; doExameAct differs in its URL, its shorter window and
        // the Act variants of save and submit.
        String url = ServerProxy.getPaperUrl();
        ServerProxy
                .getQuestions(
                        url,
                        bookID,
                        taskId,
                        response -> {
                            // An empty response does nothing, and failures go to an empty error
                            // listener, so the user sees no message in either case.
                            if (!AlgorithmicUtils
                                    .isEmpty(response)) {

                                // A fresh Section replaces the shared one in the finance
                                // AppContext before SectionManager fills it from the response, so
                                // the exam screen and the ExamAction below read this paper's data.
                                com.pelrimex.finance.context.AppContext.section = new Section(
                                        0, "section");// 章节的信息
                                SectionManager
                                        .setSection(
                                                AppContext.activeActivity,
                                                com.pelrimex.finance.context.AppContext.section,
                                                response);
                                // No child entries after parsing means there is nothing to show,
                                // so a toast appears instead of the exam screen.
                                if (com.pelrimex.finance.context.AppContext.section.childList
                                        .size() == 0) {
                                    Toasts.show(
                                            AppContext.activeActivity,
                                            R.string.exam_building);
                                } else {
                                    Intent intent = new Intent(
                                            AppContext.activeActivity,
                                            XuanzeActivity.class);
                                    AppContext.activeActivity
                                            .startActivity(intent);
                                }
                            }
                        }, error -> {

                        });
        // Installed at once as the global exam callback, before the questions arrive. Its methods
        // read AppContext.section at the moment they are called, so they act on whichever section
        // is current then. Back and submit also send the user id from UserInfoBo.
        ActionUtill.action = new ExamAction() {

            @Override
            public void doQuestionAction(String qID, String value,
                                         String type) {
                ServerProxy
                        .savePaperAnswer(
                                com.pelrimex.finance.context.AppContext.section.mIds,
                                qID, value, type);
            }

            @Override
            public void doPaperBack() {
                ServerProxy.backPaperAct(
                        com.pelrimex.finance.context.AppContext.section.mIds,
                        UserInfoBo.getUserInfo().getId());
            }

            @Override
            public void doPaperSubmit() {
                ServerProxy
                        .commitPaper(
                                com.pelrimex.finance.context.AppContext.section.mIds,
                                UserInfoBo.getUserInfo().getId());
            }

            // Lets the exam screen register itself as AppContext.activeActivity, which the
            // question callbacks use to show toasts and start XuanzeActivity.
            @Override
            public void setContext(Activity activity) {
                AppContext.activeActivity = activity;
            }

        };

    }

    // 实战试卷
    @JavascriptInterface
    public void doExameAct(String bookID, final String taskId, String title) {
        // Calls within 500 ms are dropped silently, with no toast, unlike doExame.
        if (System.currentTimeMillis() - clickTime < 500) {
        } else {
            clickTime = System.currentTimeMillis();
            String url = ServerProxy.getPaperActUrl();
            ServerProxy
                    .getQuestions(
                            url,
                            bookID,
                            taskId,
                            response -> {
                                if (!AlgorithmicUtils
                                        .isEmpty(response)) {

                                    com.pelrimex.finance.context.AppContext.section = new Section(
                                            0, "section");// 章节的信息
                                    SectionManager
                                            .setSection(
                                                    AppContext.activeActivity,
                                                    com.pelrimex.finance.context.AppContext.section,
                                                    response);
                                    if (com.pelrimex.finance.context.AppContext.section.childList
                                            .size() == 0) {
                                        Toasts.show(
                                                AppContext.activeActivity,
                                                R.string.exam_building);
                                    } else {
                                        Intent intent = new Intent(
                                                AppContext.activeActivity,
                                                XuanzeActivity.class);
                                        AppContext.activeActivity
                                                .startActivity(intent);
                                    }
                                }
                            }, error -> {

                            });
            // Same shape as in doExame, but answers and submits go to savePaperAnswerAct and
            // commitPaperAct; going back calls backPaperAct in both methods.
            ActionUtill.action = new ExamAction() {

                @Override
                public void doQuestionAction(String qID, String value,
                                             String type) {
                    ServerProxy
                            .savePaperAnswerAct(
                                    com.pelrimex.finance.context.AppContext.section.mIds,
                                    qID, value, type);
                }

                @Override
                public void doPaperBack() {
                    ServerProxy
                            .backPaperAct(
                                    com.pelrimex.finance.context.AppContext.section.mIds,
                                    UserInfoBo.getUserInfo()
                                            .getId());
                }

                @Override
                public void doPaperSubmit() {
                    ServerProxy
                            .commitPaperAct(
                                    com.pelrimex.finance.context.AppContext.section.mIds,
                                    UserInfoBo.getUserInfo()
                                            .getId());
                }

                @Override
                public void setContext(Activity activity) {
                    AppContext.activeActivity = activity;
                }

            };
        }

    }

    // 读后感详情页
    // 通过id和标题去获取某个人的读后感
    @JavascriptInterface
    public void goReactionDetail(String rId, String title) {
        ReactionDetailActivity.start(_activity, rId, title);
    }

    // 显示抄写内容（上次提交内容）
    @JavascriptInterface
    public void showChaoxie(String aID, String bookId) {
        // TODO: 未实现
        Log.d("links", "showchaoxie");
    }

    // 提交读后感
    @JavascriptInterface
    public void doReaction(String aID, String bookId) {
        Log.d("links", "doReaction");
        // Each submit page opens AddMomentsActivity with its own heading and a code string: 1
        // here, 2 for copying, 3 for essays, 0 for the teacher task reaction.
        AddMomentsActivity.start(_activity, aID, bookId, "写读后感","1");
    }

    // 提交抄写
    @JavascriptInterface
    public void doChaoxie(String aID, String bookId) {
        Log.d("links", "doChaoxie");
        AddMomentsActivity.start(_activity, aID, bookId, "提交抄写","2");
    }

    // 提交作文
    @JavascriptInterface
    public void doZuowen(String aID, String bookId) {
        Log.d("links", "doZuowen");
        AddMomentsActivity.start(_activity, aID, bookId, "写作文","3");
    }

    // 跳转到评价页面
    @JavascriptInterface
    public void goComment(String id) {
        Log.d("links", "评价");
        CommentActivity.start(_activity, id);
    }

    // 进入老师任务列表的读后感
    @JavascriptInterface
    public void doTaskReaction(String aID, String bookId) {
        Log.d("links", "doReaction");
        AddMomentsActivity.start(_activity, aID, bookId, "写读后感","0");
    }

    /**
     * 统计详情进入的
     *
     * @param bookId
     */
    @JavascriptInterface
    public void doBookClickStatics(String bookId) {
        // Counts a book-detail visit on the server; the outcome is only logged.
        ServerProxy.staticsAddBookClick(bookId, s -> {
            Log.e("links", "staticsAddBookClick result is " + s);
        }, volleyError -> {
            Log.e("links", "staticsAddBookClick error", volleyError);
        });
    }
}
