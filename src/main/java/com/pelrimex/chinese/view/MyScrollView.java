/*
 * Horizontal scroll view whose touch scrolling can be frozen with setStop; the attribute
 * constructor also hides both scroll bars.
 */
package com.pelrimex.chinese.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MyScrollView extends HorizontalScrollView {

	private boolean scrollStopped = false;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
	}

	public MyScrollView(Context context) {
		super(context, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While stopped, each touch is consumed here and never reaches the scrolling code.
		return scrollStopped ? true : super.onTouchEvent(ev);
	}

	public void setStop(boolean stop) {
		scrollStopped = stop;
	}

}
