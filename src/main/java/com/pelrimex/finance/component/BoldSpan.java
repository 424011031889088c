package com.pelrimex.finance.component;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

/**
 * Bold text of the Mtml tag "bold".
 */
public class BoldSpan extends StyleSpan {

	public BoldSpan() {
		super(Typeface.BOLD);
	}
}
