/*
 * A singleton that reads the display size once and scales sizes designed for a 640-pixel-wide
 * layout to the device's shorter side, plus dp/px helpers that work from the given Context's
 * density. getInstance builds the instance from the first Context it receives and afterwards
 * returns that same instance, ignoring later arguments. initialize fills deviceWidth,
 * deviceHeight, screenOrientation and widthRate, which the ComputeWidth and getWidthByRate calls
 * read.
 */
package com.velrevio.android.haiyue.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 此类描述的是：屏幕适配
 */
public final class ScreenAdapter {

    /**
     * 窗口管理器
     */
    private static WindowManager manager = null;

    /**
     * 单例
     */
    private static ScreenAdapter adapter = null;

    /**
     * 设备宽度
     */
    private int deviceWidth = 0;

    /**
     * 设备高度
     */
    private int deviceHeight = 0;

    /**
     * 屏幕方向：竖屏为 1，横屏为 0
     */
    private int screenOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * 默认宽度
     */
    private int defaultWidth = 640;

    /**
     * 屏幕宽度比率
     */
    private float widthRate = 0f;

    /**
     * 私有
     */
    private ScreenAdapter() {
    }

    /**
     * 私有,构造
     */
    private ScreenAdapter(Context act) {
        this.initialize(act);
    }

    /**
     * 创建单例，返回实例
     */
    public static ScreenAdapter getInstance(Context act) {

        if (adapter == null) {
            // Only the first call creates the instance, so later Contexts and later display
            // changes such as rotation are never read.
            adapter = new ScreenAdapter(act);
        }

        return adapter;
    }

    /**
     * 初始化
     */
    private void initialize(Context act) {
        DisplayMetrics dm = new DisplayMetrics();

        // 获取WindowManager
        if (manager == null && null != act) {
            // The WindowManager is static and fetched once. With a null Context and no stored
            // manager, the fields stay 0 and widthRate stays 0.
            manager = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        }

        // 获取屏幕信息
        if (null != manager) {
            if (0 == deviceWidth) {
            }

            // 获取设备屏幕参数
            manager.getDefaultDisplay().getMetrics(dm);

            // Width is the shorter side and height the longer, so rotation does not change the
            // scaling, and a square screen counts as landscape (0). Example: 1080x1920 gives
            // deviceWidth 1080 and widthRate 1080/640 = 1.6875.
            this.deviceWidth = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
            this.deviceHeight = dm.widthPixels < dm.heightPixels ? dm.heightPixels : dm.widthPixels;
            this.screenOrientation = dm.widthPixels < dm.heightPixels ? Configuration.ORIENTATION_PORTRAIT
                    : 0;
            this.widthRate = (float) this.deviceWidth / this.defaultWidth;
        }
    }

    /**
     * 返回与屏幕相匹配的相应宽度
     */
    public Number ComputeWidth(Number oldWidth) {
        Number result = oldWidth;

        // Example at widthRate 1.6875: 100 becomes 168.75. If widthRate is still 0, or the input
        // is zero or negative, the product is not positive and the input is returned unscaled.
        if (!(this.widthRate < 0)) {
            result = oldWidth.floatValue() * this.widthRate;

            if (!(result.floatValue() > 0)) {
                result = oldWidth;
            }
        }

        return result;
    }

    public int ComputeWidth(int oldWidth) {
        int width = this.ComputeWidth(Integer.valueOf(oldWidth)).intValue();
        // Truncation can reach 0. For example, 1 at widthRate 0.5625 gives 0.5625 and then 0, so
        // the result is raised to 1; an input of 0 also comes back as 1. ComputePoint uses the
        // Number overload and has no such floor.
        if (width == 0)
            width = 1;
        return width;
    }

    /**
     * 按比例缩放点的坐标
     */
    public Point ComputePoint(Point pp) {
        return new Point(this.ComputeWidth(Integer.valueOf(pp.x)).intValue(), this.ComputeWidth(
                Integer.valueOf(pp.y)).intValue());

    }

    /**
     * 返回字体大小
     */
    public Number computeFontSize(Number fontSize) {
        return this.ComputeWidth(fontSize);
    }

    /**
     * 设备宽度
     */
    public int getDeviceWidth() {
        return this.deviceWidth;
    }

    /**
     * 设备高度
     */
    public int getDeviceHeight() {
        return this.deviceHeight;
    }

    /**
     * 返回横竖屏状态
     */
    public int getScreenOrientation() {
        return this.screenOrientation;
    }

    /**
     * 根据比列计算实际宽度
     */
    public float getWidthByRate(float rate) {
        return rate <= 0 ? 0 : this.deviceWidth * rate;
    }

    public float getWidthByRate(int rate) {
        // Here rate is a percentage: 50 on a 1080 device gives 540. The float overload takes a
        // fraction, so 0.5 gives the same 540.
        return rate <= 0 ? 0 : this.deviceWidth * (rate / 100f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(Context context, float dpValue) {
        if (null == context) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // The result is truncated: 10.5 dp at density 3 gives 31. A null Context gives 0.
        return (int) (dpValue * scale);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest value: 100 px at density 3 is 33.33, which gives 33.
        // Unlike dip2px, a null Context is not checked.
        return (int) (pxValue / scale + 0.5f);
    }


}
