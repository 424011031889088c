package com.velrevio.android.haiyue.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.data.Constants;
import com.velrevio.android.haiyue.pojo.Book;
import com.velrevio.android.haiyue.utils.AppUtill;
import com.velrevio.android.haiyue.widget.LinksWebView;

/**
 * 网页详情：标题栏 + 带 JS 接口的网页；书籍下载完成后打开阅读器
 */
public class WebDetailActivity extends BaseActivity {

    public static final String TITLE_KEY = "title";
    public static final String URL_KEY = "url";

    public String title;
    private TextView tvTitle;
    private LinksWebView webview;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Book book = (Book) intent.getSerializableExtra(Constants.BROAD_CAST_DOWNLOAD_BOOK_KEY);
            AppUtill.openEpub(book, WebDetailActivity.this);
        }
    };

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebDetailActivity.class);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(URL_KEY, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_detail);
        tvTitle = (TextView) findViewById(R.id.tv_title_top_bar);
        webview = (LinksWebView) findViewById(R.id.webview);
        webview.hideTitle();
        setTopBarTitle(getIntent().getStringExtra(TITLE_KEY));
        webview.loadData(getIntent().getStringExtra(URL_KEY));
    }

    public void setTopBarTitle(String title) {
        this.title = title;
        tvTitle.setText(title);
    }

    /** Steps back in the page history, or closes the screen at its first page. */
    public void goBack(View view) {
        WebView page = webview.getWebview().getRefreshableView();
        if (page.canGoBack()) {
            page.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(receiver, new IntentFilter(Constants.BROAD_CAST_DOWNLOAD_FINISH_KEY));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }
}
