/*
 * Handles drags on the two handle views that sit between an image and its text. Touch down hides
 * the activity menu and keeps a copy of the event as the base point. Moves are measured from that
 * base and applied to the active DialogBean, and touch up shows the menu again. Every event is
 * consumed.
 */
package com.pelrimex.finance.component;

import android.view.MotionEvent;
import android.view.View;

import com.velrevio.exam.R;
import com.pelrimex.finance.activities.CourseContentActivity;
import com.pelrimex.finance.model.content.DialogBean;

public class SelectImgHandler implements View.OnTouchListener {
	private CourseContentActivity mActivity;
	private DialogBean activeDialogBean = null;
	private float mTextSize; // 文字大小
	public SelectImgHandler(CourseContentActivity activity) {
		this.mActivity = activity;
	}

	MotionEvent lastMotionEvent = null;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mActivity.showMenu(false);
			// obtain() keeps a copy, since the system reuses the event object it passes in.
			lastMotionEvent = MotionEvent.obtain(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (imgMoveAction(v, lastMotionEvent, event)) {
				// The base advances only after a step, so small moves add up until they reach a
				// full step.
				lastMotionEvent = MotionEvent.obtain(event);
			}
			break;
		case MotionEvent.ACTION_UP:
			mActivity.showMenu(true);
			break;
		}
		return true;
	}

	private boolean imgMoveAction(View v, MotionEvent lastEvent, MotionEvent event) {
		activeDialogBean = mActivity.getActiveDialogBean();
		mTextSize = activeDialogBean.mTextView.getTextSize();
		float horDistance = event.getRawX() - lastEvent.getRawX(); // 水平距离
		float verDistance = event.getRawY() - lastEvent.getRawY(); // 竖直距离
		boolean result = false;

		if (Math.abs(horDistance) >= mTextSize) {
			// One horizontal step per text-size width: with dx -50 and text size 20 the handle
			// moves left twice. The leftover 10 px is dropped when the base resets.
			for (int i = 0; i < (int)(Math.abs(horDistance) / mTextSize); i++) {
				// 拖动图片和文字之间的文字句柄
				activeDialogBean.moveHandlerHorz(v.getId() == R.id.wraper_imgTextHandleLeft, (horDistance < 0) ? true : false);
			}
			result = true;
		}
		// 移动句柄所在高度是否超过当前高度
		if (Math.abs(verDistance) >= activeDialogBean.mTextView.getLineHeight()) {
			activeDialogBean.moveHandlerVer(v.getId() == R.id.wraper_imgTextHandleLeft, (verDistance < 0) ? true : false);
			result = true;
		}
		return result;
	}
}
