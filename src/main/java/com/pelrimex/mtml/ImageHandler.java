/*
 * Registers under the "bold" tag and, like BoldHandler, covers the closed tag's text range with a
 * BoldSpan.
 */
package com.pelrimex.mtml;

import android.text.Editable;
import android.text.Spannable;

import com.pelrimex.finance.component.BoldSpan;

public class ImageHandler extends MtmlHandler {
	public ImageHandler() {
		super("bold");
	}

	@Override
	public void doAction(Editable output, int start, int end) {
		output.setSpan(new BoldSpan(), start, end, Spannable.SPAN_MARK_MARK);
	}
}
