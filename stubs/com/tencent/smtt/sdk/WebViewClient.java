// Stand-in for the Tencent X5 browser SDK (not served): the page-loading client, a system WebViewClient, so links
// open inside the view and any callback a subclass overrides is called by the system WebView.
package com.tencent.smtt.sdk;

public class WebViewClient extends android.webkit.WebViewClient {
}
