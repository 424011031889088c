/*
 * Handles the "pt" tag: once MtmlHandler finds the tag's text range, this covers it with a
 * PureTextSpan.
 */
package com.pelrimex.mtml;

import android.text.Editable;
import android.text.Spannable;

import com.pelrimex.finance.component.PureTextSpan;

public class NormalHandler extends MtmlHandler {

	public NormalHandler() {
		super("pt");
	}

	@Override
	public void doAction(Editable output, int start, int end) {
		output.setSpan(new PureTextSpan(), start, end, Spannable.SPAN_MARK_MARK);
	}

}
