/*
 * Clickable span that colors text with the static c, removes the underline and carries a string
 * that getInfor returns; onClick does nothing.
 */
package com.pelrimex.compents;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class CaseSpan extends ClickableSpan {

	/**
	 * Public and mutable, so a change affects every CaseSpan drawn afterward.
	 */
	public static int c=Color.rgb(205, 121, 0);

	private String mCaseId;

	public CaseSpan(String infor) {
		mCaseId = infor;
	}

	public String getInfor() {
		return mCaseId;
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
