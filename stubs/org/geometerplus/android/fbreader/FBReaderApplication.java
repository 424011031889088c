// Stand-in for the e-book reader's Application class (not served): keeps a static Context for the reader.
package org.geometerplus.android.fbreader;

import android.app.Application;
import android.content.Context;

public class FBReaderApplication extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
