package com.velrevio.android.haiyue.utils;

import android.content.Context;

/**
 * 就是根据设计稿的分辨率适配的方案
 */
public final class SmartScale {

    /**
     * 初始化方法
     * @param context 初始化用的Context
     */
    public static void initialize(Context context) {
        ScreenAdapter.getInstance(context);
    }

    /**
     * 获取屏幕的宽
     * @return 宽度
     */
    public static int screenWidth() {
        return ScreenAdapter.getInstance().getDeviceWidth();
    }

    /**
     * 获取适配后的对应屏幕宽度的长度
     * @param designLen 对应的设计稿上的长度
     * @return 经过设计之后的真实的长度
     */
    public static int len(int designLen) {
        return ScreenAdapter.getInstance().ComputeWidth(transform(designLen));
    }

    /**
     * 把设计稿上的长度按720/750的比例换算
     * @param designLen 设计稿的长度
     * @return 转换后的长度
     */
    private static int transform(int designLen) {
        return (int) (designLen * 720f / 750f);
    }
}
