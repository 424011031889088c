/*
 * Shows a web page under a fixed title bar, with no title tracking and no stepping back through
 * pages. It reads the same title and url extras as WebDetailActivity, so start fills them using
 * that class's keys.
 */
package com.velrevio.android.haiyue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.widget.SimpleWebView;

/**
 * 简单网页：标题栏 + 网页
 */
public class WebSimpleActivity extends BaseActivity {

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebSimpleActivity.class);
        intent.putExtra(WebDetailActivity.TITLE_KEY, title);
        intent.putExtra(WebDetailActivity.URL_KEY, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_simple);
        ((TextView) findViewById(R.id.tv_title_top_bar)).setText(getIntent().getStringExtra(WebDetailActivity.TITLE_KEY));
        SimpleWebView webview = (SimpleWebView) findViewById(R.id.simple_webview);
        webview.hideTitle();
        webview.loadData(getIntent().getStringExtra(WebDetailActivity.URL_KEY));
    }

    /**
     * The back button always closes the screen; pages visited inside the view are not stepped
     * through.
     */
    public void goBack(View view) {
        finish();
    }
}
