/*
 * A titled container that shows a pull-to-refresh web page inside a frame, stacked with a reload
 * button and a progress spinner, and switches among three states: progress, retry and content. The
 * constructor builds the frame. loadData must run first, since it stores the URL that reload and
 * the reload button reuse and installs the two page callbacks. Those callbacks and onClick share
 * the isSucc flag, which decides whether a finished load may reveal the page or the retry button
 * must stay.
 */
package com.velrevio.android.haiyue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.activity.BaseActivity;
import com.velrevio.android.haiyue.utils.JavaScriptObject;

public class LinksWebView extends LinearLayout implements View.OnClickListener {

    private TextView txtTitle;
    private LinearLayout refreshTitle;
    private String mUrl;
    private PullToRefreshWebView webview;
    private FrameLayout framContent;
    private Button reloadBtn;
    private BaseActivity activity;
    private ProgressBar progress;


    /**
     * Cleared by the second page callback when a load fails. loadData and onClick set it back to
     * true so each new attempt can end in showContent.
     */
    private boolean isSucc = true;

    public LinksWebView(Context context) {
        this(context, null);
    }

    public LinksWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.frag_refresh, this);
        this.framContent = findViewById(R.id.framContent);
        this.txtTitle = findViewById(R.id.main_txt);
        this.refreshTitle = findViewById(R.id.refreshTitle);
        webview = new PullToRefreshWebView(context);
        LayoutParams flp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Children of framContent are added as webview, then button, then spinner, so in the
        // FrameLayout the later ones draw above the page.
        framContent.addView(webview, flp);
        reloadBtn = new Button(context);
        reloadBtn.setOnClickListener(this);
        progress = new ProgressBar(context);
        reloadBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // The context must be a BaseActivity, or this cast throws ClassCastException. The activity
        // is later used for string resources and the JavaScript bridge.
        activity = (BaseActivity) context;
        LayoutParams clp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        clp.gravity = Gravity.CENTER;
        framContent.addView(reloadBtn, clp);
        FrameLayout.LayoutParams clp1 = new FrameLayout.LayoutParams(
                com.velrevio.android.haiyue.utils.ScreenAdapter.getInstance(context).dip2px(50),
                com.velrevio.android.haiyue.utils.ScreenAdapter.getInstance(context).dip2px(50));
        clp1.gravity = Gravity.CENTER;
        framContent.addView(progress, clp1);
        progress.setVisibility(View.GONE);
        reloadBtn.setText("网络请求数据失败，请点击重新请求数据！");
        reloadBtn.setVisibility(View.GONE);

    }

    public void hideTitle() {
        this.refreshTitle.setVisibility(View.GONE);
    }

    public PullToRefreshWebView getWebview() {
        return webview;
    }

    public void setTitle(String title) {
        this.txtTitle.setText(title);

    }

    public void setTitle(int titleId) {
        setTitle(activity.getResources().getString(titleId));

    }


    public void reload() {
        // Reuses mUrl, which already contains a query marker, and appends a fresh t value so every
        // request URL differs. It depends on loadData having stored mUrl first.
        webview.getRefreshableView().loadUrl(mUrl + "&t=" + System.currentTimeMillis());

    }

    public void loadData(String url) {
        // url must not be null. Example: "a/b" becomes "a/b?" and is loaded as "a/b?&t=" plus the
        // current milliseconds, while "a/b?x=1" is loaded as "a/b?x=1&t=...".
        if (!(url.contains("?"))) {
            url += "?";
        }
        webview.getRefreshableView().loadUrl(url + "&t=" + System.currentTimeMillis());
        JavaScriptObject jso = new JavaScriptObject(activity);
        webview.setJavaScriptObject(jso);

        isSucc = true;
        // mUrl keeps the URL without the timestamp, so reload adds a new one instead of stacking
        // them.
        mUrl = url;
        progress.setVisibility(View.VISIBLE);
        webview.setCallBack(new PullToRefreshWebView.CallBack() {
            @Override
            public void doAction() {
                // Shows the page only if the failure callback has not run since this attempt
                // began; otherwise the retry button stays visible.
                if (isSucc) {
                    showContent();
                }
            }
        }, new PullToRefreshWebView.CallBack() {
            @Override
            public void doAction() {
                isSucc = false;
                showTry();
            }
        });

    }

    public void showProgress() {
        progress.setVisibility(VISIBLE);
        reloadBtn.setVisibility(View.GONE);
        webview.setVisibility(View.GONE);
    }


    public void showTry() {
        progress.setVisibility(GONE);
        reloadBtn.setVisibility(View.VISIBLE);
        webview.setVisibility(View.GONE);
    }

    public void showContent() {
        progress.setVisibility(GONE);
        reloadBtn.setVisibility(GONE);
        webview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Resets the flag before reloading so the success callback installed by loadData can show
        // the page again; the callbacks themselves are not replaced.
        isSucc = true;
        reloadBtn.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        reload();
    }


}
