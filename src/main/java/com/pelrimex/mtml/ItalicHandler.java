/*
 * Handles the "italic" tag: once MtmlHandler finds the tag's text range, this covers it with an
 * ItalicSpan.
 */
package com.pelrimex.mtml;

import android.text.Editable;
import android.text.Spannable;

import com.pelrimex.finance.component.ItalicSpan;

public class ItalicHandler extends MtmlHandler {
	public ItalicHandler() {
		super("italic");
	}

	@Override
	public void doAction(Editable output, int start, int end) {
		output.setSpan(new ItalicSpan(), start, end, Spannable.SPAN_MARK_MARK);
	}
}
