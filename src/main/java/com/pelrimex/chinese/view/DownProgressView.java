/*
 * Draws a round download button for one Section and starts that section's download when tapped.
 * The view finds the section's Down record through DownManager and sets itself as that record's
 * progressView. Each redraw reads down.progress on a 0 to 100 scale and picks one of four looks:
 * plain download icon, grey paused circle, purple filling wedge, or purple finished circle. With
 * no Section the view always shows the download icon, and a tap opens the download-all confirm
 * dialog.
 */
package com.pelrimex.chinese.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

import com.velrevio.exam.R;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.activities.FinanceBaseActivity;
import com.pelrimex.finance.context.AppContext;
import com.pelrimex.finance.context.Constants;
import com.pelrimex.finance.dialogs.FinanceDialogFactory;
import com.pelrimex.finance.manager.DownManager;
import com.pelrimex.finance.model.Down;
import com.pelrimex.finance.model.Section;

public class DownProgressView extends View implements View.OnClickListener {
  private FinanceBaseActivity mActivity;
  private float progress = 0.2f;// 设置现在的进度
  private int state = 0;//0:没下载，1下载中，2暂停，3下载完毕
  private Section mBean;
  private Down down;

  ScreenAdapter adapter;

  /**
   * The context must be a FinanceBaseActivity or the cast fails. The id is the section order plus
   * 10800, so order 3 gives id 10803. No id is set when bean is null.
   */
  public DownProgressView(Context context, Section bean) {
    super(context);
    mActivity = (FinanceBaseActivity) context;
    adapter = ScreenAdapter.getInstance();
    mBean = bean;
    if (mBean != null) {
      getDown(bean);
      setId(bean.getOrder() + 10800);
    }
    setOnClickListener(this);
  }

  public void notDown() {
    this.down = null;
  }

  /**
   * Looks up the stored Down for the section's ids. When one is found, its progressView is pointed
   * back at this view; otherwise down stays null.
   */
  private void getDown(Section bean) {
    this.down = DownManager.getDownByIds(bean.getIds());
    if (down != null) {
      down.progressView = this;
    }
  }

  /**
   * Clamps the value into 0..1 and posts an invalidate, which may be called off the UI thread.
   * draw() replaces progress with the attached Down's value whenever one is found.
   */
  public synchronized void setProgress(int progress) {
    if (progress < 0) {
      progress = 0;
    }
    if (progress > 1) {
      progress = 1;
    }
    if (progress <= 1) {
      this.progress = progress;
      postInvalidate();
    }

  }

  /**
   * Works out state on every redraw. down is looked up again while still null, so a record
   * inserted elsewhere is picked up. Progress 0 counts as paused and exactly 100 as finished;
   * anything else, for example 40, counts as downloading.
   */
  @Override public void draw(Canvas canvas) {
    if (mBean == null) {
      state = 0;
    } else {
        if (down == null) {
          down = DownManager.getDownByIds(mBean.getIds());
        }
        if (down == null) {
          state = 0;
        } else {
          progress = down.progress;
          if (progress == 0) {
            state = 2;
          } else if (progress == 100) {
            state = 3;
          } else {
            state = 1;
          }
        }
    }
    if (state == 1) {
      drawDownLoading(canvas);
      return;
    }

    Bitmap bitmap;
    Rect src;
    int x, y;
    RectF dst;
    // Not downloaded: the download icon at 73 by 73 scaled units from the top-left corner, with no
    // background circle.
    if (state == 0) {
      bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.down);
      src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
      x = 0;
      y = 0;
      dst = new RectF(x, y, adapter.ComputeWidth(73), adapter.ComputeWidth(73));
      canvas.drawBitmap(bitmap, src, dst, null);

    } else if (state == 1) {
      Paint p = new Paint();
      p.setColor(Color.rgb(178, 178, 178));
      canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, p);
      RectF oval = new RectF(0, 0, this.getWidth(), this.getHeight());// 设置个新的长方形
      Paint poval = new Paint();
      poval.setColor(AppContext.color_progress);
      canvas.drawArc(oval, 0, 360 * progress / 100, true, poval);

      bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.whitedown);
      src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
      x = getWidth() / 2 - adapter.ComputeWidth(15);
      y = getHeight() / 2 - adapter.ComputeWidth(21);
      dst = new RectF(x, y, x + adapter.ComputeWidth(30), y + adapter.ComputeWidth(42));
      canvas.drawBitmap(bitmap, src, dst, null);

    } else if (state == 2) {//暂停
      Paint p = new Paint();
      p.setColor(Color.rgb(178, 178, 178));
      canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, p);
      bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.whitepause);
      src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
      x = getWidth() / 2 - adapter.ComputeWidth(16);
      y = getHeight() / 2 - adapter.ComputeWidth(16);
      dst = new RectF(x, y, x + adapter.ComputeWidth(32), y + adapter.ComputeWidth(32));
      canvas.drawBitmap(bitmap, src, dst, null);

    } else if (state == 3) {//下载完成
      Paint p = new Paint();
      p.setColor(Color.rgb(151, 31, 129));
      canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, p);
      bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.whiterightpng);
      src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
      x = getWidth() / 2 - adapter.ComputeWidth(25);
      y = getHeight() / 2 - adapter.ComputeWidth(20);
      dst = new RectF(x, y, x + adapter.ComputeWidth(50), y + adapter.ComputeWidth(40));
      canvas.drawBitmap(bitmap, src, dst, null);
    }
  }

  /**
   * Paints a full grey disc, then a purple wedge clockwise from the 3 o'clock position. The sweep
   * is 360 * progress / 100, so progress 25 gives a 90 degree quarter. Subtracting 15 and 21 from
   * the middle centres the 30 by 42 icon.
   */
  private void drawDownLoading(Canvas canvas) {

    Paint p1 = new Paint();
    p1.setColor(Color.rgb(178, 178, 178));
    RectF rectF = new RectF();//设置这个圆
    rectF.left = 0;// 左上角 x
    rectF.top = 0;//左上角 y
    rectF.right = this.getWidth();// 右下角 x
    rectF.bottom = this.getHeight();// 右下角 y
    Paint p = new Paint();
    p.setColor(Color.rgb(151, 31, 129));
    canvas.drawArc(rectF, 0, 360, true, p1);// 绘制灰色圆圈，即进度条背景
    canvas.drawArc(rectF, 0, 360 * progress / 100, true, p);// 绘制进度

    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.whitedown);
    Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    int x = getWidth() / 2 - adapter.ComputeWidth(15);
    int y = getHeight() / 2 - adapter.ComputeWidth(21);
    RectF dst = new RectF(x, y, x + adapter.ComputeWidth(30), y + adapter.ComputeWidth(42));
    canvas.drawBitmap(bitmap, src, dst, null);
  }

  /**
   * With no Section, opens the download-all confirm dialog. With no Down, inserts one, reads it
   * back so the back-link is set, and hands it to DownManager.downItem. An unfinished Down that is
   * not running is restarted on a new thread. A finished or running Down ignores the tap.
   */
  @Override public void onClick(View v) {
    if (mBean == null) {
      Bundle b =new Bundle();
      FinanceDialogFactory.getInstance().createDialog(mActivity, Constants.DialogId.Dialog_Confirm_DownAll,b);
    } else if (down == null) {
      DownManager.insertDown(mBean);
      getDown(mBean);
      DownManager.downItem(down);
      postInvalidate();
    } else if (down.progress != 100 && (!down.isRunning)) {
      // Setting 1 instead of leaving 0 makes draw() show the downloading wedge at once, because 0
      // would draw the paused look.
      down.progress = 1;
      new Thread(down).start();
      postInvalidate();
    }
  }
}
