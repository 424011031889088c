// Stand-in for the app's fork of the pull-to-refresh library (com.navercorp.pulltorefresh:library is served, but
// the fork's PullToRefreshWebView also takes the page's JavaScript object and load callbacks). Written over the
// served library's PullToRefreshBase; it takes the place of the served class of the same name.
package com.handmark.pulltorefresh.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrevio.android.haiyue.utils.JavaScriptObject;

public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    /** An action run when the page has loaded or has failed to load. */
    public interface CallBack {
        void doAction();
    }

    public PullToRefreshWebView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnRefreshListener(new OnRefreshListener<WebView>() {
            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                refreshView.getRefreshableView().reload();
            }
        });
    }

    /** Exposes the object to the page's scripts as {@code android}. */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void setJavaScriptObject(JavaScriptObject jso) {
        getRefreshableView().getSettings().setJavaScriptEnabled(true);
        getRefreshableView().addJavascriptInterface(jso, "android");
    }

    /** Runs onLoaded when a page finishes loading, onFailed when it fails; either ends a refresh. */
    public void setCallBack(final CallBack onLoaded, final CallBack onFailed) {
        getRefreshableView().setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                onRefreshComplete();
                onLoaded.doAction();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                onRefreshComplete();
                onFailed.doAction();
            }
        });
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        return new WebView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        WebView view = getRefreshableView();
        float contentHeight = view.getContentHeight() * view.getScale();
        return view.getScrollY() >= Math.floor(contentHeight) - view.getHeight();
    }
}
