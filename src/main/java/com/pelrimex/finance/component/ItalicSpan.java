package com.pelrimex.finance.component;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

/**
 * Italic text of the Mtml tag "italic".
 */
public class ItalicSpan extends StyleSpan {

	public ItalicSpan() {
		super(Typeface.ITALIC);
	}
}
