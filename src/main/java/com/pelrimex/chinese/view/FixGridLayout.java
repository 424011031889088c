/*
 * Measures and lays out children in two passes that share one wrap rule: a child starts a new row
 * when its margin-inclusive width would pass the right padding edge, unless it is the first child
 * in its row. onMeasure adds up the row heights to size the view. onLayout finds the same row
 * breaks again and hands each row to layoutRow. Children with visibility GONE take no space in
 * either pass.
 */
package com.pelrimex.chinese.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout that places its children left to right and wraps to a new row when the width
 * is used up; each child is centred in the height of its row. It is at least defaultHeight
 * tall.
 */
public class FixGridLayout extends LinearLayout {

	/**
	 * Floor for the measured height, applied before resolveSize; the default of 0 adds no minimum.
	 */
	protected int defaultHeight = 0;

	public FixGridLayout(Context context) {
		super(context);
	}

	public FixGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With an UNSPECIFIED width nothing ever wraps, so all children stay in one row.
		int limit = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
		// Children get an unconstrained height, so each row is as tall as its tallest child needs.
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, childHeightSpec, 0);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The x > getPaddingLeft() check puts a child wider than the limit alone on its row
			// instead of leaving an empty row. With padding 0, a limit of 300 and three children
			// 120 wide, x goes 120, 240, then 360 > 300 wraps the third child to x 120 on row two.
			if (x + w > limit && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += rowHeight;
				rowHeight = 0;
			}
			x += w;
			rowHeight = Math.max(rowHeight, h);
			widest = Math.max(widest, x);
		}
		// Padding and GONE handling must match onLayout, or rows would be placed outside the
		// measured height.
		int height = Math.max(y + rowHeight + getPaddingBottom(), defaultHeight);
		setMeasuredDimension(resolveSize(widest + getPaddingRight(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int limit = r - l - getPaddingRight();
		int count = getChildCount();
		int rowStart = 0;
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		// Runs one step past the last child; the null child at i == count closes and places the
		// final row.
		for (int i = 0; i <= count; i++) {
			View child = i < count ? getChildAt(i) : null;
			if (child != null && child.getVisibility() == GONE) {
				continue;
			}
			int w = 0;
			int h = 0;
			if (child != null) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
				h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			}
			// The row ends at the last child or before the first child that does not fit.
			if (child == null || (x + w > limit && x > getPaddingLeft())) {
				layoutRow(rowStart, i, y, rowHeight);
				rowStart = i;
				x = getPaddingLeft();
				y += rowHeight;
				rowHeight = 0;
			}
			x += w;
			rowHeight = Math.max(rowHeight, h);
		}
	}

	private void layoutRow(int from, int to, int top, int rowHeight) {
		int x = getPaddingLeft();
		for (int i = from; i < to; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Centres the child's margin box in the row: with rowHeight 50, h 30 and no margins,
			// childTop is top + 10.
			int childTop = top + (rowHeight - h - lp.topMargin - lp.bottomMargin) / 2 + lp.topMargin;
			int left = x + lp.leftMargin;
			child.layout(left, childTop, left + w, childTop + h);
			x += w + lp.leftMargin + lp.rightMargin;
		}
	}
}
