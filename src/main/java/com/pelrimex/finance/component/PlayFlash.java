/*
 * Single shared instance that shows a local media file in a WebView placed inside a dialog's
 * layout. makeMediaPlayer builds a fresh WebView with JavaScript, plugins and file access turned
 * on, loads the file and adds the view at a fixed size, and closeFlash tears that view down. Only
 * the latest WebView is held, so each makeMediaPlayer should be matched by one closeFlash.
 */
package com.pelrimex.finance.component;

import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class PlayFlash{
	private WebView mWebView;
	private static PlayFlash instance = null;
	private LinearLayout mLayout;
	
	/**
	 * Created on the first call and then kept in the static field for the life of the process.
	 */
	public static PlayFlash instance() {
		if (instance == null) {
			instance = new PlayFlash();
		}
		return instance;
	}
	
	/**
	 * Call only after makeMediaPlayer. The destroyed WebView cannot be reused; the next
	 * makeMediaPlayer creates a new one. pauseTimers affects every WebView in the process, and
	 * the next makeMediaPlayer resumes them.
	 */
	public void closeFlash() {
		mWebView.clearCache(true);
		mWebView.clearHistory();
		mWebView.clearView();
		mWebView.pauseTimers();
		mWebView.loadUrl("about:blank");
		mWebView.destroy();
	}
	
	public void makeMediaPlayer(ViewGroup customDialog, String mediaPath) {
		// The container must be a LinearLayout, or the cast throws; centering places the
		// fixed-size view in its middle.
		mLayout = (LinearLayout)customDialog;
		mLayout.setGravity(Gravity.CENTER);
			mWebView = new WebView(customDialog.getContext());
			mWebView.resumeTimers();
			
			mWebView.setVerticalScrollBarEnabled(false);
			mWebView.setHorizontalScrollBarEnabled(false);
			mWebView.getSettings().setJavaScriptEnabled(true);

			mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
			mWebView.getSettings().setAllowFileAccess(true);
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.setWebViewClient(new WebViewClient());
			
			mWebView.getSettings().setLoadWithOverviewMode(true);
			mWebView.setFadingEdgeLength(10);
		mWebView.loadUrl("file:///"+mediaPath);
		// Fixed at 576 by 489 pixels, with no screen scaling.
		LinearLayout.LayoutParams weblp = new LinearLayout.LayoutParams(576,489);
		mLayout.addView(mWebView, weblp);
	}
}
