// Stand-in for the Tencent X5 browser SDK (not served): the browser-UI client, a system WebChromeClient, so any
// callback a subclass overrides is called by the system WebView.
package com.tencent.smtt.sdk;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
