/*
 * Clickable span that paints its background with the shared static color c and removes the
 * underline; its onClick does nothing.
 */
package com.pelrimex.compents;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * <p><b>类 名：</b>ActiveSpan</p>
 * 
 * <p><b>描 述：</b>用以高亮有意义的词组。</p>
 */
public class ActiveSpan extends ClickableSpan {
	public static int c=Color.rgb(153, 217, 242);

	@Override
	public void onClick(View widget) {

	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.bgColor =c;
		ds.setUnderlineText(false);
	}
}
