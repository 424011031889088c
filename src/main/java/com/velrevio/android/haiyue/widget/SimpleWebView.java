/*
 * A titled container holding an X5WebView from the com.tencent.smtt engine, set up for JavaScript
 * and wide viewport with zooming off, which pages can call into through a JavaScriptObject bridge.
 * The constructor inflates the frag_refresh layout, adds the web view and configures it. loadData
 * adds a timestamp to the URL, loads it and exposes the bridge under the name "android"; reload
 * asks the web view to load its current page again.
 */
package com.velrevio.android.haiyue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.activity.BaseActivity;
import com.velrevio.android.haiyue.utils.JavaScriptObject;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class SimpleWebView extends LinearLayout {

    private TextView txtTitle;
    private LinearLayout refreshTitle;
    private String mUrl;
    private WebView webview;
    private FrameLayout framContent;
    private BaseActivity activity;

    /**
     * Setting a WebViewClient at all keeps link navigation inside this view instead of handing it
     * to another app.
     */
    private final WebViewClient defaultWebViewClient = new WebViewClient();
    private final WebChromeClient defaultWebChromeClient = new WebChromeClient();

    private boolean isSucc = true;

    public SimpleWebView(Context context) {
        this(context, null);
    }

    public SimpleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.frag_refresh, this);
        this.framContent = findViewById(R.id.framContent);
        this.txtTitle = findViewById(R.id.main_txt);
        this.refreshTitle = findViewById(R.id.refreshTitle);

        webview = new X5WebView(context);
        LayoutParams flp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        framContent.addView(webview, flp);
        // The context must be a BaseActivity or this cast throws; it backs setTitle(int) and the
        // JavaScript bridge.
        activity = (BaseActivity) context;
        initWebView(webview);
        // Gives the view created at runtime the R.id.webview id so findViewById can locate it.
        webview.setId(R.id.webview);

    }

    public void hideTitle() {
        this.refreshTitle.setVisibility(View.GONE);
    }

    public WebView getWebview() {
        return webview;
    }

    public void setTitle(String title) {
        this.txtTitle.setText(title);

    }

    public void setTitle(int titleId) {
        setTitle(activity.getResources().getString(titleId));

    }

    public void reload() {
        // Reloads whatever the web view currently shows; unlike loadData, it adds no new
        // timestamp.
        webview.reload();

    }

    public void loadData(String url) {
        if (!(url.contains("?"))) {
            url += "?";
        }
        // Example: "a/b" is loaded as "a/b?&t=" followed by the current milliseconds, and
        // "a/b?x=1" as "a/b?x=1&t=..."; the unique t value makes each request URL distinct.
        url += "&t=" + System.currentTimeMillis();
        webview.loadUrl(url);
        JavaScriptObject jso = new JavaScriptObject(activity);

        // Each call registers a new JavaScriptObject under the name "android", which page scripts
        // reach as window.android.
        webview.addJavascriptInterface(jso, "android");

        isSucc = true;
        mUrl = url;

    }

    private void initWebView(WebView webview) {
        webview.setFocusable(true);// 设置是否可以获取焦点
        webview.setFocusableInTouchMode(true);// 设置是否可以通过触摸获取焦点

        webview.getSettings().setJavaScriptEnabled(true);// 设置是否可以与js进行交互
        webview.getSettings().setUseWideViewPort(true);// 设置webView是否自适应
        webview.getSettings().setLoadWithOverviewMode(true);
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy whenever one exists, even an expired one, and
        // goes to the network only when none does.
        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 设置缓存模式
        webview.getSettings().setBuiltInZoomControls(false);// 设置是否启用内置缩放
        webview.getSettings().setSupportZoom(false);// 设置打开网页是否需要缩放
        webview.getSettings().setDisplayZoomControls(false);// 设置是否显示缩放控件
        // 200 means an initial zoom of 200 percent.
        webview.setInitialScale(200);// 显示缩放的比例
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// WebView
        // 里面的滚动条的风格
        webview.setHorizontalScrollBarEnabled(false);// 设置是否显示横向滚动条

        webview.setWebViewClient(defaultWebViewClient);
        webview.setWebChromeClient(defaultWebChromeClient);
    }
}
