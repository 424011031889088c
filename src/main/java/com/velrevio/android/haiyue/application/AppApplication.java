package com.velrevio.android.haiyue.application;

/**
 * The app's Application (the manifest names it): NReaderApplication sets up Volley, the image loader, X5 and Bugly,
 * BaseApplication the app context and the HTTP error observer. loadBitmapFromNetWork is inherited.
 */
public class AppApplication extends BaseApplication {
}
