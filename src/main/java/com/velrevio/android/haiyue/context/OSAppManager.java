package com.velrevio.android.haiyue.context;

/**
 * The app's manager, one per process; BaseApplication creates it on start.
 */
public class OSAppManager {

    private static OSAppManager instance;

    private OSAppManager() {
    }

    public static synchronized OSAppManager getAppManager() {
        if (instance == null) {
            instance = new OSAppManager();
        }
        return instance;
    }
}
