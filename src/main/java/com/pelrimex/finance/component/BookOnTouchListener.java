/*
 * Handles touches on a dialog's text view. On press it marks the dialog active in the content
 * activity and, if the touch lands on clickable spans, shows a tip or pops up media for each one
 * and leaves the event unconsumed. Other events go to a gesture detector, created on the first
 * touch, whose long-press callback selects up to ten characters near the touch and opens the
 * activity's menu. The static activeDialogBean holds the dialog with the last long-press
 * selection, and a later release that is not a long press hides it. mActivity is set on press and
 * read by the long-press callback, so a press must come first.
 */
package com.pelrimex.finance.component;

import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.pelrimex.common.activities.AbstractBaseActivity;
import com.pelrimex.compents.MediaSpan;
import com.pelrimex.compents.TipSpan;
import com.pelrimex.finance.FinanceUtil;
import com.pelrimex.finance.activities.CourseContentActivity;
import com.pelrimex.finance.context.AppContext;
import com.pelrimex.finance.context.Constants;
import com.pelrimex.finance.manager.MediaManager;
import com.pelrimex.finance.model.content.DialogBean;

public class BookOnTouchListener implements View.OnTouchListener {
	DialogBean mDialogBean;
	CourseContentActivity mActivity;
	/**
	 * Shared by every listener: the dialog whose selection was started by the last long press,
	 * read on release to hide that selection.
	 */
	public static DialogBean activeDialogBean = null;
	public BookOnTouchListener(DialogBean dialogBean) {
		mDialogBean = dialogBean;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Created on the first touch because it needs the view's context.
		if (mGestureDetector == null) {
			mGestureDetector = new GestureDetector(v.getContext(), mOnGestureListener);
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			longpressed = false;
			// The view's context must be a CourseContentActivity, or the cast throws; it is stored
			// for use in onLongPress.
			mActivity = (CourseContentActivity)v.getContext();
			mActivity.setActiveDialogBean(mDialogBean);
			int length = getClickableSpanLength(event);
			// Returning false here also keeps the press away from the detector, so no long press
			// can start on a tip or media link.
			if (length>0) {
				return false;
			}
		}
		else if (action == MotionEvent.ACTION_UP) {
			// A release after a long press is not consumed and does not hide the selection that
			// was just made.
			if (longpressed) {
				return false;
			}
			if (activeDialogBean != null) {
				activeDialogBean.hideActiveSelect();
			}
		}

		return mGestureDetector.onTouchEvent(event);
	}
	
	/**
	 * Maps the touch to a character offset through the text layout and acts on each ClickableSpan
	 * at that offset. Returns the number of spans found, or 0 when the view has no layout yet.
	 */
	private int getClickableSpanLength(MotionEvent event) {
		int retValue = 0;
		Layout layout = mDialogBean.mTextView.getLayout();
		if(layout==null) {
			return retValue;
		}
		
		float x = event.getX();
		float y = event.getY();
		int line = layout.getLineForVertical((int)y);
		int offset = layout.getOffsetForHorizontal(line, x);
		// Assumes the text view holds Spannable text.
		Spannable sp = (Spannable)mDialogBean.mTextView.getText();
		ClickableSpan[] spans = sp.getSpans(offset,offset,ClickableSpan.class);
		for (ClickableSpan span:spans) {
			if(span instanceof TipSpan) {
				TipSpan tip = (TipSpan)span;
				// Tip text is looked up under "tip" followed by the span's info.
				String infor = MediaManager.getTextInfor("tip"+tip.getInfor());
				FinanceUtil.showTip(mDialogBean.mTextView, event, infor);
			}
			else if(span instanceof MediaSpan) {
				MediaSpan media = ( MediaSpan)span;
				// The span's media path is taken relative to the active part's media base path.
				String mediaPath = AppContext.activePart.getMediaBasePath()+media.getMediaPath();
				FinanceUtil.popMedia("",mediaPath);
			}
		}
		retValue = spans.length;

		return retValue;
	}
	
	/**
	 * Reset on each press, set by the long-press callback, and read on release.
	 */
	private boolean longpressed = false;
	GestureDetector.OnGestureListener mOnGestureListener = new GestureDetector.OnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on down makes onTouch consume the press, so the view keeps getting
			// the gesture's later events.
			return true;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return true;
		}
		@Override
		public void onLongPress(MotionEvent e) {
			// No selection starts while the context menu is shown, and longpressed then stays
			// false.
			if(mActivity.isContextMenuShow()) {
				return;
			}
			longpressed = true;
			activeDialogBean = mDialogBean;
			Layout layout = mDialogBean.mTextView.getLayout();
			// Selection starts 100 px left of the touch, clamped to 0, and covers 10 characters,
			// capped before the line end but not below the start. A touch at x=150 starts the
			// selection at x=50.
			int offset = (int)e.getX() - 100;
			if (offset<0) offset = 0;
			int line = layout.getLineForVertical((int)e.getY());
			int startOffset = layout.getOffsetForHorizontal(line, offset);
			int endOffset = startOffset + 10;

			if (endOffset>layout.getLineEnd(line)) {
				endOffset = Math.max(startOffset, layout.getLineEnd(line) -1);
			}
			String infor = mDialogBean.mTextView.getText().subSequence(startOffset, endOffset).toString();
			// The selection is empty when the cap makes the end equal the start, as for a touch past
			// the line's end; then nothing is selected.
			if(!TextUtils.isEmpty(infor)) {
				mDialogBean.setSelection(startOffset, endOffset);
				((AbstractBaseActivity)mDialogBean.mTextView.getContext()).sendActivityMessage(Constants.MsgType.Msg_Start_Select_Action);
				mActivity.showMenu(true);
			}
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return true;
		}
		@Override
		public void onShowPress(MotionEvent e) {
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}
	};
	
	GestureDetector mGestureDetector=null;
}
