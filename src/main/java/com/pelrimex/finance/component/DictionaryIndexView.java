/*
 * Draws the letters A to Z in one evenly spaced row, with the selected letter in its own color,
 * and reports the letter chosen by a tap to a listener. The constructor fills the letters and sets
 * up the shared paint. onMeasure, onDraw and onTouchEvent all size each slot from the bounds of
 * "A" plus the same gap, so the measured width, the drawn positions and the hit areas agree. On
 * release the touch x is mapped to a slot, the index is updated and the view is redrawn.
 */
package com.pelrimex.finance.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelrimex.common.utils.AlgorithmicUtils;

public class DictionaryIndexView extends View {
	public interface OnSelectionChangeListener
	{
		public void onSelectionChanged(String index);
	}
public DictionaryIndexView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Builds each letter by offsetting from 'A'.
    for(int i = 0; i < 26; i++) {
    	indexLetters[i] = (char) ('A' + i) + "";
    }
    paint.setTextSize(20);
    paint.setColor(textColor);
    paint.setTypeface(Typeface.MONOSPACE);
    paint.setShadowLayer(1, 2, 2, shadowColor);
    paint.setFakeBoldText(true);
    paint.setAntiAlias(true);
    // Gap in pixels between letters, shared by measuring, drawing and hit testing.
    letterSpace = 27.2f;
}
public DictionaryIndexView(Context context) {
    this(context, null);
}
@Override
protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The baseline sits one text size below the top padding.
    float y = getPaddingTop() + paint.getTextSize();
    int x = getPaddingLeft();
    Rect rect = new Rect();
    // The width of "A" stands for every letter, which the monospace typeface makes reasonable.
    paint.getTextBounds(indexLetters[0], 0, 1, rect);
    int letterWidth = rect.width();
    for(int i = 0; i < indexLetters.length; i++) {
    	if(index == i)
    		paint.setColor(selectedColor);
    	else
    		paint.setColor(textColor);
    	// Letter i is drawn at x + i*(w+space), so the last one ends at the measured width less the
    	// right padding. With w=10 and space 27.2, letter 2 lands at x+74.4.
    	canvas.drawText(indexLetters[i], x + (letterWidth + letterSpace) * i, y, paint);
    }
}

@Override
protected void onAttachedToWindow() {
	super.onAttachedToWindow();
	// Always reports "A" on attach, whatever the index is; a listener set after attaching gets no
	// such call.
	if(listener != null) {
		listener.onSelectionChanged(indexLetters[0]);
	}
}

@Override
protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    Rect rect = new Rect();
    paint.getTextBounds(indexLetters[0], 0, 1, rect);
    // Width is 26 letter widths plus 25 gaps plus padding: with "A" 10 px wide and no padding, 26
    // × 37.2 − 27.2 = 940 px.
    float width = getPaddingLeft() + getPaddingRight() + 26 * (rect.width() + letterSpace) - letterSpace;
    float height = getPaddingTop() + getPaddingBottom() + paint.getTextSize();
    
	Drawable bg = this.getBackground();
    // With a background, each side is at least the background's intrinsic size.
    if(bg != null) {
	    width = AlgorithmicUtils.getMax(width, bg.getIntrinsicWidth()).floatValue();
	    height = AlgorithmicUtils.getMax(height, bg.getIntrinsicHeight()).floatValue();
    }
    setMeasuredDimension((int)width, (int)height);
}

@Override
public boolean onTouchEvent(MotionEvent event) {
    int action = event.getAction();
    // Only the release selects. Every other action returns true, so the view keeps receiving the
    // gesture until the release.
    switch(action)
    {
    case MotionEvent.ACTION_UP:
            Rect rect = new Rect();
            paint.getTextBounds(indexLetters[0], 0, 1, rect);
            float x = event.getX();
            for(int i = 0; i < 26; i++) {
            	// Slot i ends at the left padding plus (i+1) steps of width plus gap, and the
            	// first slot ending at or past x wins. With width 10 and gap 27.2, x = 50 falls in
            	// slot 1 ("B") since 37.2 < 50 ≤ 74.4. A touch past the last slot leaves the index
            	// unchanged.
            	if(x <= getPaddingLeft() + (i + 1) * (rect.width() + letterSpace)) {
            		index = i;
            		invalidate();
            		if(listener != null) {
            			listener.onSelectionChanged(indexLetters[i]);
            		}
            		break;
            	}
            }
            break;
    default:
    	return true;
    }
    return super.onTouchEvent(event);
}
private String[] indexLetters = new String[26];
private TextPaint paint = new TextPaint();
private float letterSpace = 0.0f;
private int textColor = Color.parseColor("#FF464747");
private int selectedColor = Color.parseColor("#FFFF0000");
private int shadowColor = Color.parseColor("#FFFFFFFF");
private int index = 0;
private OnSelectionChangeListener listener = null;
public void setOnChangeListener(OnSelectionChangeListener lis) {
	listener = lis;
}
}
