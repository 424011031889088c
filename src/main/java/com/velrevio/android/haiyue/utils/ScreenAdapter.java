/*
 * Measures the display through a cached WindowManager and scales sizes designed for a
 * 720-pixel-wide screen to the device. The no-argument getInstance builds the singleton from
 * AppContext.appContext if needed, and otherwise re-measures, so widthRate and orientation follow
 * rotation. With no prior instance and no appContext, it logs and returns null. ComputeWidth and
 * its wrappers multiply by AppContext.widthRate, while dip2px and px2dip read the current density
 * directly.
 */
package com.velrevio.android.haiyue.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.velrevio.android.haiyue.context.AppContext;

public class ScreenAdapter {

    /**
     * Static so that a later initialize(null) can still measure with the window manager obtained
     * from the first Context.
     */
    private static WindowManager manager = null;
    private static ScreenAdapter adapter = null;

    private ScreenAdapter() {
    }

    private ScreenAdapter(Context act) {
        initialize(act);
    }

    private int deviceWidth = 0;
    private int deviceHeight = 0;
    private int screenOrientation = 1;// 0:横屏，1:竖屏。默认为1-竖屏

    /**
     * 返回适配的对象结果
     *
     * @return
     */
    public static ScreenAdapter getInstance(Context act) {

        // Only the first call uses the Context; later calls return the same instance without
        // re-measuring.
        if (adapter == null)
            adapter = new ScreenAdapter(act);
        return adapter;
    }

    public static ScreenAdapter getInstance() {

        if (adapter != null)
            adapter.initialize(null);
        else {
            if (AppContext.appContext != null)
                adapter = new ScreenAdapter(AppContext.appContext);
            else
                Log.e("UniversalAndroidCommon", "屏幕适配器未能初始化，找不到可用的活动页面！您需要首先调用getInstance(Activity)方法！");
        }
        return adapter;
    }

    private void initialize(Context act) {

        DisplayMetrics dm = new DisplayMetrics();

        if (manager == null && act != null)
            manager = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);

        if (manager == null)
            Log.e("UniversalAndroidCommon", "无法初始化屏幕适配器，无法获取系统的：WindowManager。请确认已经由getInstance(Activity act)方法初始化。");

        else {

            // True only while no width has been recorded, so metrics are logged on the first
            // successful measurement.
            boolean showInfo = (deviceWidth == 0);

            // deviceWidth always takes the shorter side and deviceHeight the longer, whatever the
            // rotation: 1920x1080 in landscape still gives width 1080 and height 1920.
            manager.getDefaultDisplay().getMetrics(dm);

            //保证手机横竖屏设备的一个正确的对应
            this.deviceWidth = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
            this.deviceHeight = dm.widthPixels < dm.heightPixels ? dm.heightPixels : dm.widthPixels;

            // Orientation is 0 when width >= height, so a square display counts as 0.
            screenOrientation = dm.widthPixels >= dm.heightPixels ? 0 : 1;

            // Scale factor against the 720-pixel design width: 1080 gives 1.5, and 720 gives 1.0.
            AppContext.widthRate = deviceWidth / 720.00f; // 以720宽度为基准
            AppContext.densityRate = dm.density;

            if (showInfo) {
                Log.i("UniversalAndroidCommon", "Device density：" + dm.density);
                Log.i("UniversalAndroidCommon", "Device width:" + dm.widthPixels);
                Log.i("UniversalAndroidCommon", "Device height:" + dm.heightPixels);
            }

        }

    }

    /**
     * 屏幕适配的宽度计算方法
     *
     * @param oldWidth
     * @return
     */
    public Number ComputeWidth(Number oldWidth) {

        // A negative rate leaves the value as is. A non-positive product, from a zero or negative
        // input, also returns the input unchanged; otherwise a Float is returned. Example at rate
        // 1.5: 100 becomes 150.0.
        if (AppContext.widthRate < 0)
            return oldWidth;
        else {
            Float result = oldWidth.floatValue() * AppContext.widthRate;
            if (result.floatValue() > 0)
                oldWidth = result;
        }

        return oldWidth;

    }

    /**
     * 计算整型宽度
     *
     * @param oldWidth
     * @return
     */
    public int ComputeWidth(int oldWidth) {

        int intVal = ComputeWidth(Integer.valueOf(oldWidth)).intValue();

        // Keeps a scaled size at least 1. At rate 1.5, 0 stays 0 and is raised to 1, while 1
        // becomes 1.5 and truncates to 1.
        if (intVal == 0)
            return 1;
        else
            return intVal;

    }

    /**
     * 计算二维点坐标
     *
     * @param oldPoint
     * @return
     */
    public Point ComputePoint(Point oldPoint) {
        // Uses the Number overload, so unlike ComputeWidth(int) a coordinate of 0 stays 0.
        return new Point(ComputeWidth(Integer.valueOf(oldPoint.x)).intValue(),
                ComputeWidth(Integer.valueOf(oldPoint.y)).intValue());
    }

    /**
     * 操作字体尺寸计算
     *
     * @param oldFontSize
     * @return
     */
    public Number computeFontSize(Number oldFontSize) {
        return ComputeWidth(oldFontSize);
    }

    /**
     * 取得设备的宽度像素点
     *
     * @return
     */
    public int getDeviceWidth() {
        return deviceWidth;
    }

    /**
     * 取得设备的高度像素点
     *
     * @return
     */
    public int getDeviceHeight() {
        return deviceHeight;
    }

    /**
     * 取得屏幕的方向
     *
     * @return 0:横屏，1:竖屏。默认为1-竖屏
     */
    public int getScreenOrientation() {
        return screenOrientation;
    }

    /**
     * 通过输入的比率获取当前总宽度的实际像素
     *
     * @param rate 比率，实数。小于等于0则返回0，如0.1表示10%
     * @return 需要的长度。
     */
    public float getWidthByRate(float rate) {
        return rate <= 0 ? 0 : deviceWidth * rate;
    }

    /**
     * 通过输入的比率获取当前总宽度的实际像素
     *
     * @param rate 比率，整数。小于等于0则返回0，如10表示10%
     * @return 需要的长度。
     */
    public float getWidthByRate(int rate) {
        // An integer rate is a percentage: 10 on a 1080-pixel width gives 108.0.
        return rate <= 0 ? 0 : deviceWidth * (rate / 100.00f);
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(float dpValue) {
        final float scale = AppContext.appContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, so 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public int px2dip(float pxValue) {
        final float scale = AppContext.appContext.getResources().getDisplayMetrics().density;
        // Inverse of dip2px with the same rounding: 28 px at density 2.75 gives 10.18 + 0.5, so 10
        // dp.
        return (int) (pxValue / scale + 0.5f);
    }

}
