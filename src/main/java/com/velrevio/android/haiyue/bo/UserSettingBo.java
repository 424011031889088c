/*
 * Stores, clears and reads back a user name and password as two separate preference entries under
 * fixed keys, all through AppContext.appContext, so that context must be set before any call.
 * getLoginInfo wraps the pair in an immutable LoginInfo.
 */
package com.velrevio.android.haiyue.bo;

import com.tider.android.common.DataUtils;
import com.velrevio.android.haiyue.context.AppContext;

/**
 * The remembered login (user name and password), kept in the app's preferences.
 */
public class UserSettingBo {

    private static final String KEY_USER_NAME = "com.velrevio.android.haiyue.bo.UserSettingBo.userName";
    private static final String KEY_PASSWORD = "com.velrevio.android.haiyue.bo.UserSettingBo.password";

    /**
     * Writes the two keys one after the other; a null userName makes getLoginInfo report no login
     * even though a password was saved.
     */
    public static void setLoginInfo(String userName, String password) {
        DataUtils.savePreference(AppContext.appContext, KEY_USER_NAME, userName);
        DataUtils.savePreference(AppContext.appContext, KEY_PASSWORD, password);
    }

    public static void cleanLoginInfo() {
        DataUtils.savePreference(AppContext.appContext, KEY_USER_NAME, (String) null);
        DataUtils.savePreference(AppContext.appContext, KEY_PASSWORD, (String) null);
    }

    /** The remembered login, or null when none is stored. */
    public static LoginInfo getLoginInfo() {
        String userName = DataUtils.getPreference(AppContext.appContext, KEY_USER_NAME, (String) null);
        // Only the user name decides whether a login exists; the password is never checked, and a
        // missing password reads as the empty string.
        if (userName == null) {
            return null;
        }
        return new LoginInfo(userName, DataUtils.getPreference(AppContext.appContext, KEY_PASSWORD, ""));
    }

    /**
     * Read-only pair, built only inside this package, so callers get it solely from getLoginInfo.
     */
    public static class LoginInfo {
        private final String userName;
        private final String password;

        LoginInfo(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        public String getUserName() {
            return userName;
        }

        public String getPassword() {
            return password;
        }
    }
}
