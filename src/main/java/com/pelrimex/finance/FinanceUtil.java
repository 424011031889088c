/*
 * Static helpers for the finance screens: deleting a part's downloaded media folder, spelling
 * integers up to 9999 as Chinese numerals, formatting a millisecond count as mm:ss, copying text
 * to the clipboard and rescaling a TextView's font. The tip and media helpers pack their arguments
 * into a Bundle and ask FinanceDialogFactory to build a dialog on AppContext.activeActivity. That
 * activity must therefore be a FinanceBaseActivity whenever they run, or the cast fails. The
 * helpers keep no state between calls.
 */
package com.pelrimex.finance;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelrimex.common.context.AppContext;
import com.pelrimex.common.utils.FileUtils;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.activities.FinanceBaseActivity;
import com.pelrimex.finance.context.Constants;
import com.pelrimex.finance.dialogs.FinanceDialogFactory;
import com.pelrimex.finance.model.Part;
import com.pelrimex.finance.model.content.VBText;

import java.io.File;

public class FinanceUtil {
    private static final int HARD_CACHE_CAPACITY = 20;

    /**
     * The folder is numbered from one, so order 0 maps to SDCARD_BASE_PATH + "media/1". The
     * working flag is cleared whether or not the folder existed.
     */
    public static void deletePart(Part part) {
        String path = VBText.SDCARD_BASE_PATH + "media/" + (part.getOrder() + 1);

        File f = new File(path);
        if (f.exists()) {
            FileUtils.delFolder(path);
        }
        part.working = false;
    }

    /**
     * Builds the numeral from the thousands digit down and relies on parseSingleNumToChineseNum
     * returning "" for 0, so trailing zeros vanish: 10 gives 十, 20 gives 二十, 300 gives 三百. A
     * negative number falls into the num < 10 branch and yields an empty string. 10000 and above
     * yield the fixed message in the last branch.
     */
    public static String parseNumberToChineseNum(int num) {
        String result = "";
        if (num == 0) {
            result = "零";
        } else if (num < 10) {

            result = parseSingleNumToChineseNum(num);

        } else if (num < 20) {
            // Teens drop the leading one, so 15 is 十 plus 五, not 一十五.
            String pre = "十";
            int singleNum = num % 10;
            result = pre + parseSingleNumToChineseNum(singleNum);

        } else if (num < 100) {
            int singleNum = num % 10;
            int secondNum = num / 10;
            String pre = parseSingleNumToChineseNum(secondNum) + "十";
            result = pre + parseSingleNumToChineseNum(singleNum);
        } else if (num < 1000) {
            int third = num / 100;
            int secondNum = num % 100 / 10;
            int singleNum = (num % 100) % 10;
            String pre = parseSingleNumToChineseNum(third) + "百";
            // A zero tens digit needs 零 only when a units digit follows, so 305 becomes 三百零五 while
            // 300 stays 三百.
            if (secondNum != 0) {
                pre = pre + parseSingleNumToChineseNum(secondNum) + "十";
            } else if (singleNum != 0) {
                pre = pre + "零";
            }
            result = pre + parseSingleNumToChineseNum(singleNum);

        } else if (num < 10000) {
            int forth = num / 1000;
            int third = num % 1000 / 100;
            int secondNum = num % 100 / 10;
            int singleNum = (num % 100) % 10;

            String pre = parseSingleNumToChineseNum(forth) + "千";
            // 零 marks a gap after the thousands: 1005 and 1050 each get one 零 here (一千零五, 一千零五十),
            // and the tens check below adds none because third is 0.
            if (third != 0) {
                pre = pre + parseSingleNumToChineseNum(third) + "百";
            } else if (secondNum != 0 || singleNum != 0) {
                pre = pre + "零";
            }
            // A second 零 is added only for a zero tens digit between a nonzero hundreds digit and
            // a nonzero units digit: 1205 gives 一千二百零五.
            if (secondNum != 0) {
                pre = pre + parseSingleNumToChineseNum(secondNum) + "十";
            } else if (third != 0 && singleNum != 0) {
                pre = pre + "零";
            }
            result = pre + parseSingleNumToChineseNum(singleNum);

        } else {
            result = "暂不支持超过1000转换";
        }

        return result;
    }

    /**
     * Maps 1 to 9 to their numerals. Any other value, 0 included, gives "", and the caller above
     * counts on that.
     */
    private static String parseSingleNumToChineseNum(int num) {
        String result = "";
        switch (num) {
            case 9:
                result = "九";
                break;

            case 8:
                result = "八";
                break;

            case 7:
                result = "七";
                break;

            case 6:
                result = "六";
                break;

            case 5:
                result = "五";
                break;
            case 4:
                result = "四";
                break;
            case 3:
                result = "三";
                break;

            case 2:
                result = "二";
                break;

            case 1:
                result = "一";
                break;
        }
        return result;
    }

    /**
     * Uses the older android.text.ClipboardManager and replaces whatever text the clipboard held.
     */
    public static void setClipBoard(String str, Context context) {
        ClipboardManager clip = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(str);
    }



    /**
     * Truncates to whole seconds and pads each field to two digits, so 65432 ms is 65 s and gives
     * "01:05". Minutes are not wrapped into hours: 3,600,000 ms gives "60:00", and 100 minutes or
     * more print three digits.
     */
    public static String parseMillisecondsToStandard(int milliseconds) {
        int totalSeconds = milliseconds / 1000;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds - 60 * minutes;

        String result = "" + minutes;
        if (minutes <= 9) {
            result = "0" + result;
        }
        result = result + ":";

        if (seconds <= 9) {
            result = result + "0";
        }

        result = result + seconds;

        return result;
    }

    /**
     * Anchors the tip at the centre of target on screen. Before the view is measured its size is
     * 0, which puts the anchor at its top-left corner. A null or empty msg shows nothing.
     */
    public static void showTip(View target, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            int location[] = new int[2];
            int w = target.getMeasuredWidth();
            int h = target.getMeasuredHeight();

            target.getLocationOnScreen(location);
            Bundle param = new Bundle();
            param.putInt("dialog--x", location[0] + w / 2);
            param.putInt("dialog--y", location[1] + h / 2);
            param.putString("dialog--msg-content", msg);
            FinanceDialogFactory.getInstance().createDialog(((FinanceBaseActivity) AppContext.activeActivity),
                    Constants.DialogId.Dialog_Important_Infor, param);
        }
    }

    /**
     * Here the anchor is the touch point. Event coordinates are relative to target, so adding its
     * screen location turns them into screen coordinates, truncated to int.
     */
    public static void showTip(View target, MotionEvent event, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            int location[] = new int[2];
            float x = event.getX();
            float y = event.getY();

            target.getLocationOnScreen(location);
            Bundle param = new Bundle();
            param.putInt("dialog--x", (int) (location[0] + x));
            param.putInt("dialog--y", (int) (location[1] + y));
            param.putString("dialog--msg-content", msg);
            FinanceDialogFactory.getInstance().createDialog(((FinanceBaseActivity) AppContext.activeActivity),
                    Constants.DialogId.Dialog_Important_Infor, param);
        }
    }

    /**
     * ".mp4" is appended only when the path contains it nowhere, so a path with ".mp4" anywhere
     * inside it is left as is.
     */
    public static void popMedia(String mediaName, String mediaPath) {
        Bundle param = new Bundle();
        if (!mediaPath.contains(".mp4")) {
            mediaPath = mediaPath + ".mp4";
        }
        param.putString("name", mediaName);
        param.putString("path", mediaPath);
        FinanceDialogFactory.getInstance().createDialog(((FinanceBaseActivity) AppContext.activeActivity),
                Constants.DialogId.Dialog_Media_Window, param);
    }

    private String getSDCardPath() {
        File sdcardDir = null;
        boolean sdcardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdcardExist) {
            sdcardDir = Environment.getExternalStorageDirectory();
        }
        return sdcardDir.toString();

    }
    /**
     * Reads the current size in pixels and writes the scaled value back in pixels, so each further
     * call scales the text again.
     */
    public static void formatView(TextView txtView)
    {
        int originTxtSize= (int) txtView.getTextSize();
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.getInstance().ComputeWidth(originTxtSize));
    }
}
