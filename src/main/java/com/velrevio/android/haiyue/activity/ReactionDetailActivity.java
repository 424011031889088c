/*
 * Shows one reading reaction. The body is a web page loaded into a LinksWebView, while the like
 * and comment counts and the liked state come from ServerProxy.getReactionDetail and are drawn on
 * the bottom tabs. The like tab calls likeReaction and, on success, flips the local liked flag,
 * adjusts the count and reloads the page. A successful return from the comment screen raises the
 * comment count the same way. A broadcast receiver, registered in onResume and unregistered in
 * onPause, opens a book when a download-finished broadcast arrives.
 */
package com.velrevio.android.haiyue.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.bo.UserInfoBo;
import com.velrevio.android.haiyue.data.Constants;
import com.velrevio.android.haiyue.pojo.Book;
import com.velrevio.android.haiyue.pojo.ReadReactionStat;
import com.velrevio.android.haiyue.utils.ApiUrl;
import com.velrevio.android.haiyue.utils.AppUtill;
import com.velrevio.android.haiyue.utils.JavaScriptObject;
import com.velrevio.android.haiyue.utils.ServerProxy;
import com.velrevio.android.haiyue.utils.Toasts;
import com.velrevio.android.haiyue.widget.LinksWebView;

/**
 * 读后感详情界面
 */
public class ReactionDetailActivity extends BaseActivity {
    public static String RID_KEY = "rid";
    public static String RTITLE_KEY = "rtitle";

    @BindView(R.id.fl_return)
    ImageView flReturn;
    @BindView(R.id.img_dl)
    ImageView imgDl;
    @BindView(R.id.tv_title_top_bar)
    TextView tvTitleTopBar;
    @BindView(R.id.view_tab_like)
    TextView viewTabLike;
    @BindView(R.id.view_tab_comment)
    TextView viewTabComment;
    @BindView(R.id.view_tab_book)
    TextView viewTabBook;

    public String rId = "";
    public String title = "读后感详情";
    /**
     * Format strings for the tab labels. With a count of 5, the like tab renders "赞" followed by a
     * bold, enlarged " · 5" after Html.fromHtml.
     */
    String likeTitle = "赞<big><b>&nbsp;·&nbsp;%d</b></big>";
    String commentTitle = "评论<big><b>&nbsp;·&nbsp;%d</b></big>";
    int likeNum = 0;
    int commentNum = 0;
    boolean isLiked = false;
    ReadReactionStat reactionStat;


    private IntentFilter filter;

    private DownloadProgressReceiver receiver;
    @BindView(R.id.webview)
    LinksWebView webview;
    Drawable likedIcon, unlikedIcon;

    public static void start(Activity context, String rID, String title) {
        Intent intent = new Intent(context, ReactionDetailActivity.class);
        intent.putExtra(RID_KEY, rID);
        intent.putExtra(RTITLE_KEY, title);
        // The request code is fixed at 1; a caller matching this screen's result must use the same
        // number.
        context.startActivityForResult(intent, 1);
    }

    JavaScriptObject jso;
    ValueCallback<Uri> mUploadMessage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reaction_detail);
        ButterKnife.bind(this);
        // Either extra may be absent; rId then becomes null and is used as is in the page URL and
        // in the requests.
        rId = getIntent().getStringExtra(RID_KEY);
        title = getIntent().getStringExtra(RTITLE_KEY);
        tvTitleTopBar.setText(title);

        likedIcon = getResources().getDrawable(R.drawable.reaction_like_s);
        unlikedIcon = getResources().getDrawable(R.drawable.reaction_like_n);

        // setCompoundDrawables draws nothing unless the drawable's bounds are set, so each icon is
        // given its minimum size once here.
        likedIcon.setBounds(0, 0, likedIcon.getMinimumWidth(), likedIcon.getMinimumHeight());
        unlikedIcon.setBounds(0, 0, unlikedIcon.getMinimumWidth(), unlikedIcon.getMinimumHeight());

        // Reassigns the field that ButterKnife has already filled with this same view.
        webview = (LinksWebView) findViewById(R.id.webview);
        webview.hideTitle();
        loadData();

        // The filter accepts only the download-finished action; the receiver is not registered
        // until onResume.
        receiver = new DownloadProgressReceiver();
        filter = new IntentFilter();
        filter.addAction(Constants.BROAD_CAST_DOWNLOAD_FINISH_KEY);
    }

    public void loadData() {
        String userId = UserInfoBo.getUserInfo().getId();
        // The page URL carries both the student id and the reaction id as query parameters; the
        // counts are fetched by a separate request.
        String url = ApiUrl.getReactionDetailUrl() + "studentId=" + userId + "&id=" + rId;
        webview.loadData(url);
        ServerProxy.getReactionDetail(rId, response -> {
            if (response.getStatus() == 0) {
                reactionStat = response.getReturnObject();
                if(reactionStat!= null){
                    // The sums arrive as strings, and a non-numeric value makes Integer.parseInt
                    // throw inside the callback.
                    likeNum = Integer.parseInt(reactionStat.getReadReaction().getLikeSum());
                    commentNum = Integer.parseInt(reactionStat.getReadReaction().getCommentSum());
                    viewTabLike.setText(Html.fromHtml(String.format(likeTitle, likeNum)));
                    viewTabComment.setText(Html.fromHtml(String.format(commentTitle, commentNum)));
                    // Boolean.parseBoolean returns true only for "true" (ignoring case), so null
                    // or any other text reads as not liked.
                    isLiked = Boolean.parseBoolean(reactionStat.getReadReaction().getIsLike());
                    if (isLiked) {
                        viewTabLike.setCompoundDrawables(null, likedIcon, null, null);         //画在上边
                    } else {
                        viewTabLike.setCompoundDrawables(null, unlikedIcon, null, null);         //画在上边
                    }
                }
            } else {
                Toasts.show(getContext(), "请稍候重试");
            }
        }, error -> {
            Toasts.show(getContext(), R.string.common_msg_netwrong);
        });
    }

    /**
     * 返回按钮
     */
    public void goBack(View view) {
        finish();
    }

    @OnClick({R.id.view_tab_book, R.id.view_tab_comment, R.id.view_tab_like})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.view_tab_book://查看图书
                // reactionStat stays null until the detail request succeeds, so a tap before then
                // shows the missing-book toast.
                if (reactionStat == null || reactionStat.getBook() == null) {
                    Toasts.show(this, "图书不存在");
                } else {
                    String url = ServerProxy.getBookDetailUrl(reactionStat.getBook().bookId);
                    AppUtill.openWebView(getContext(), reactionStat.getBook().bookName, url);
                }
                break;
            case R.id.view_tab_comment://评论
                CommentActivity.start(this, rId);
                break;
            case R.id.view_tab_like://点赞
                // The same request is sent whether or not the reaction is liked, and only the
                // local isLiked decides whether the count goes up or down. Example: likeNum 5 and
                // not liked becomes 6 with the liked icon, and isLiked becomes true.
                ServerProxy.likeReaction(rId, response -> {
                    //点赞
                    TextView txt = (TextView) findViewById(R.id.view_tab_like);
                    if (response.getStatus() == 0) {
                        if (isLiked) {
                            Toasts.show(getContext(), "取消点赞成功");
                            txt.setCompoundDrawables(null, unlikedIcon, null, null);
                            likeNum--;
                        } else {
                            likeNum++;
                            Toasts.show(getContext(), "点赞成功");
                            txt.setCompoundDrawables(null, likedIcon, null, null);
                        }
                        viewTabLike.setText(Html.fromHtml(String.format(likeTitle, likeNum)));
                        // Flipped after the label is updated, so the branch above reads the state
                        // from before the tap.
                        isLiked = !isLiked;
                        webview.reload();
                    } else {
                        Toasts.show(getContext(), "评价失败请稍候重试");
                    }
                }, error -> {
                    Toasts.show(getContext(), R.string.common_msg_netwrong);
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from CommentActivity counts as a new comment; the count is
        // raised locally by one rather than fetched again.
        if (resultCode == Activity.RESULT_OK && requestCode == CommentActivity.request_code) {
            commentNum++;
            viewTabComment.setText(Html.fromHtml(String.format(commentTitle, commentNum)));
            webview.reload();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver is active only while this
        // screen is in the foreground.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(receiver, filter);
    }


    /**
     * Opens the downloaded book with AppUtill.openEpub; the Book arrives as a serializable extra
     * under BROAD_CAST_DOWNLOAD_BOOK_KEY.
     */
    private class DownloadProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constants.BROAD_CAST_DOWNLOAD_FINISH_KEY.equals(action)) {
                Book book = (Book) intent.getSerializableExtra(Constants.BROAD_CAST_DOWNLOAD_BOOK_KEY);
                AppUtill.openEpub(book, context);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the web view's child views when the activity is destroyed.
        webview.removeAllViews();
    }
}
