/*
 * Image span that adds top, middle and ascent-based placement, each with optional extra spacing,
 * to ImageSpan's baseline and bottom modes. draw works out a vertical offset for the chosen mode,
 * moves the canvas there, paints the drawable from getDrawable and restores the canvas. The bitmap
 * and URI constructors default to middle alignment.
 */
package com.pelrimex.finance.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

public class LeadingImageSpan extends ImageSpan {
	/**
	 * These codes differ from ImageSpan's own ALIGN_BOTTOM and ALIGN_BASELINE values, so draw can
	 * tell every mode apart.
	 */
	public static final int ALIGN_MIDDLE = 2253;
	public static final int ALIGN_TEST = 2254;
	public static final int ALIGN_TOP = 0x00000085;
	
	public LeadingImageSpan(Context context, int resourceId, int verticalAlignment) {
		super(context, resourceId, verticalAlignment);
	}
	
	public LeadingImageSpan(Context context, Bitmap b) {
		super(context, b, ALIGN_MIDDLE);
	}

	public LeadingImageSpan(Context context, Uri uri) {
		super(context, uri, ALIGN_MIDDLE);
	}

	public LeadingImageSpan(Drawable b, int verticalAlignment) {
		super(b, verticalAlignment);
	}

	/**
	 * Extra pixels applied by the modes in draw; both are zero until set.
	 */
	private int topSpace = 0;
	private int bottomSpace = 0;
	public void setTopSpace(int topSpace) {
		this.topSpace = topSpace;
	}

	public void setBottomSpace(int bottomSpace) {
		this.bottomSpace = bottomSpace;
	}
	
	@Override
	public void draw(Canvas canvas, CharSequence text,
			int start, int end, float x,
			int top, int y, int bottom, Paint paint) {
			Drawable b = getDrawable();
			
			canvas.save();
			// By default the drawable's bounds bottom sits on the line's bottom, and the checks
			// below adjust or replace this offset.
			int translate = bottom-b.getBounds().bottom;
			if (mVerticalAlignment == ALIGN_BASELINE) {
				translate -= paint.getFontMetricsInt().descent;
				translate -= bottomSpace;
			}
			if (mVerticalAlignment == ALIGN_BOTTOM)
				translate -= bottomSpace;
			if (mVerticalAlignment == ALIGN_TOP) {
				// ALIGN_TOP and ALIGN_MIDDLE replace the offset, measured from the line's top. For
				// MIDDLE on a line from top 100 to bottom 200, height 40 and topSpace 0, the offset
				// is 130.
				translate = top + topSpace;
			}
			if (mVerticalAlignment == ALIGN_MIDDLE) {
				translate = top + topSpace + (bottom - top - b.getIntrinsicHeight()) / 2;
			}
			// ALIGN_TEST starts from bottom placement, lifts by bottomSpace, then adds the font
			// ascent, which is negative and so raises the image further.
			if (mVerticalAlignment == ALIGN_TEST) {
				translate -= bottomSpace;
				translate += paint.getFontMetricsInt().ascent;
			}

			canvas.translate(x, translate);
			b.draw(canvas);
			canvas.restore();
	}
}
