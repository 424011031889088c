/*
 * Counts a button down once a second and then restores it. startTimer disables the button, copies
 * length into time and schedules a Timer task. Each tick of the task only posts a message to the
 * Handler, so the button text changes on the Handler's thread rather than the Timer thread. The
 * Handler shows the remaining seconds plus textafter, then takes one second off. Once time goes
 * negative, it shows textbefore and calls clearTimer. A new length only applies to the next
 * startTimer.
 */
package com.velrevio.android.haiyue.widget;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

public class ButtonTimer {
    private Button button;
    /**
     * 定时器计时总时长
     */
    private long length=60000;
    /**
     * Both are replaced by each startTimer and set to null by clearTimer.
     */
    private TimerTask task;
    private Timer timer;
    /**
     * 剩余时长
     */
    private long time;

    private String textafter="秒后重发";
    private String textbefore="重新获取";

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so the
     * object should be built on a thread with a looper, such as the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The text is shown before the decrement, so with length 60000 the button reads 60, 59
            // ... 0 and resets on the 61st tick, when time reaches -1000.
            button.setText(time / 1000 + getTextafter());

            time -= 1000;
            if (time < 0) {

                button.setEnabled(true);
                button.setText(getTextbefore());
                clearTimer();// 终止计时器
            }
        }
    };

    public ButtonTimer(Button b) {
        super();
        this.button = b;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    /**
     * 启动一个计时器
     */
    public void startTimer() {
        button.setEnabled(false);
        // Copied at each start, so the count always restarts from the full length.
        time = length;

        timer = new Timer();
        task = new TimerTask() {

            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        // Zero delay, so the first message shows the full count straight away.
        timer.schedule(task, 0, 1000);// 立即开始，每秒执行一次
    }

    /**
     * Also re-enables the button. The null checks let it run again after the objects are already
     * cleared.
     */
    public void clearTimer() {
        button.setEnabled(true);
        if (task != null) {
            task.cancel();// 将原任务从队列中移除
            task = null;
        }
        if (timer != null) {
            timer.cancel();// 将原任务从队列中移除
        }
        timer = null;
    }

    public String getTextbefore() {
        return textbefore;
    }

    public void setTextbefore(String textbefore) {
        this.textbefore = textbefore;
    }

    public String getTextafter() {
        return textafter;
    }

    public void setTextafter(String textafter) {
        this.textafter = textafter;
    }
}
