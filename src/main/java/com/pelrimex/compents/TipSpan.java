/*
 * Clickable span that colors text with the static c, removes the underline and carries a string
 * that getInfor returns; onClick does nothing.
 */
package com.pelrimex.compents;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class TipSpan extends ClickableSpan {

	/**
	 * Public and shared; a new value applies to every TipSpan drawn afterward.
	 */
	public static int c=Color.rgb(205, 121, 0);

	private String mInfor;

	public TipSpan(String infor) {
		mInfor = infor;
	}

	public String getInfor() {
		return mInfor;
	}

	@Override
	public void onClick(View widget) {

	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(c);
		ds.setUnderlineText(false);
	}
}
