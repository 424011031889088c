/*
 * Clickable span that draws text in a fixed red without underline and carries a string that
 * getInfor returns; onClick does nothing.
 */
package com.pelrimex.compents;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LawSpan extends ClickableSpan {

	private String mLawId;

	public LawSpan(String infor) {
		mLawId = infor;
	}

	public String getInfor() {
		return mLawId;
	}

	@Override
	public void onClick(View widget) {

	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// The color is fixed here; unlike the other spans, there is no shared static field to
		// change it.
		ds.setColor(Color.RED);
		ds.setUnderlineText(false);
	}
}
