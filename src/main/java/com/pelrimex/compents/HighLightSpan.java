/*
 * Background-color span whose no-argument constructor uses the static mC.
 */
package com.pelrimex.compents;

import android.graphics.Color;
import android.text.style.BackgroundColorSpan;

/**
 * <p><b>类 名：</b>HighLightSpan</p>
 * 
 * <p><b>描 述：</b>用以设置高亮</p>
 */
public class HighLightSpan extends BackgroundColorSpan {

	public static int mC=Color.rgb(127, 206, 250);

	public HighLightSpan(int color) {
		super(color);
	}

	/**
	 * mC is read at construction, so later changes to it leave existing spans unchanged.
	 */
	public HighLightSpan() {
		super(mC);
	}
}
