package com.pelrimex.finance.component;

import android.text.style.TypefaceSpan;

/**
 * Plain text of the Mtml tag "pt": drawn in the default typeface instead of the pinyin font
 * of the dialogue text.
 */
public class PureTextSpan extends TypefaceSpan {

	public PureTextSpan() {
		super("sans-serif");
	}
}
