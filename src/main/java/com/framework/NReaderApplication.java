/*
 * Application subclass whose onCreate builds the shared Volley image pipeline, starts the X5 web
 * core and configures Bugly upgrade handling. The request queue, bitmap cache and loader are
 * public statics that are null until onCreate runs. loadBitmapFromNetWork and any other static
 * caller therefore depend on the application having started first.
 */
package com.framework;

import android.app.ActivityManager;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.activity.TabActivity;
import com.pelrimex.common.context.AppContext;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.smtt.sdk.QbSdk;

import org.geometerplus.android.fbreader.FBReaderApplication;

public class NReaderApplication extends FBReaderApplication {
    SharedPreferences sp;
	
    public static final String APP_ID = "YOUR_BUGLY_APP_ID";

    public static ImageLoader imgLoader;
    public static MyImageCache bitmapCache;
    public static RequestQueue requestQueue;
    
    //版本的标志
    public static final String APP_CHANNEL = "DEBUG";
    
    public void onCreate() {
        super.onCreate();

        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        int heapMemory = manager.getMemoryClass();
        // getMemoryClass gives the per-app heap limit in MB, and MyImageCache also takes MB, so
        // the image cache gets one eighth of the heap. For example, a 192 MB heap gives 24 MB,
        // using integer division.
        bitmapCache = new MyImageCache(heapMemory / 8);
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        imgLoader = new ImageLoader(requestQueue, bitmapCache);
        
        AppContext.startupReported = true;
        // The callback only logs whether the X5 view core finished initialising, and does nothing
        // when the core finishes.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean b) {
                Log.d("links"," onViewInitFinished is "+b);
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
        
        // These Beta fields must be set before Bugly.init at the end of onCreate reads them.
        // Moving them after that call would leave the upgrade settings unapplied.
        Beta.autoInit=true;
        //自动检查更新开关
        Beta.autoCheckUpgrade=false;
        //延迟1秒加载SDK
        Beta.initDelay=1*1000;
        //设置通知栏大图标，largeIconId为项目中的图片资源；
        Beta.largeIconId=R.drawable.ic_launcher;
        //设置通知栏小图标，smallIconId为项目中的图片资源id;
        Beta.smallIconId=R.drawable.ic_launcher;
        //设置更新弹窗默认展示的banner，defaultBannerId为项目中的图片资源Id;
        Beta.defaultBannerId=R.drawable.ic_launcher;
        //设置sd卡的Download为更新资源保存目录;
        Beta.storageDir= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        Beta.showInterruptedStrategy=false;
        //只允许在TabActivity上显示更新弹窗
        Beta.canShowUpgradeActs.add(TabActivity.class);
        // The third argument turns on Bugly's debug mode.
        Bugly.init(getApplicationContext(), APP_ID, true);
    }

    /**
     * Binds url to image through the shared loader. defaultImage shows while the request is
     * pending and error shows if it fails. The returned container can cancel the request.
     */
    public static ImageLoader.ImageContainer loadBitmapFromNetWork(String url, ImageView image, int defaultImage, int error) {
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(image, defaultImage, error);
        return imgLoader.get(url, listener);
    }

    private static final String TAG = "OnUILifecycleListener";
}
