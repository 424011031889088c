package com.velrevio.android.haiyue.bo;

import com.alibaba.fastjson.JSON;
import com.tider.android.common.DataUtils;
import com.velrevio.android.haiyue.context.AppContext;
import com.velrevio.android.haiyue.pojo.Student;

/**
 * The logged-in student, kept as JSON in the app's preferences so that it survives a restart.
 */
public class UserInfoBo extends Student {

    private static final String KEY_USER_INFO = "com.velrevio.android.haiyue.bo.UserInfoBo.student";

    private static UserInfoBo userInfo;

    public static synchronized void save(Student student) {
        String json = JSON.toJSONString(student);
        DataUtils.savePreference(AppContext.appContext, KEY_USER_INFO, json);
        userInfo = JSON.parseObject(json, UserInfoBo.class);
    }

    /** The stored student, or null when nobody is logged in. */
    public static synchronized UserInfoBo getUserInfo() {
        if (userInfo == null) {
            String json = DataUtils.getPreference(AppContext.appContext, KEY_USER_INFO, (String) null);
            if (json != null) {
                userInfo = JSON.parseObject(json, UserInfoBo.class);
            }
        }
        return userInfo;
    }

    public static boolean isLogin() {
        return getUserInfo() != null;
    }

    public static synchronized void deleteUserInfo() {
        userInfo = null;
        DataUtils.savePreference(AppContext.appContext, KEY_USER_INFO, (String) null);
    }
}
