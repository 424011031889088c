/*
 * Handles the "bold" tag: once MtmlHandler finds the tag's text range, this covers it with a
 * BoldSpan.
 */
package com.pelrimex.mtml;

import android.text.Editable;
import android.text.Spannable;

import com.pelrimex.finance.component.BoldSpan;

public class BoldHandler extends MtmlHandler {
	public BoldHandler() {
		super("bold");
	}

	@Override
	public void doAction(Editable output, int start, int end) {
		output.setSpan(new BoldSpan(), start, end, Spannable.SPAN_MARK_MARK);
	}
}
