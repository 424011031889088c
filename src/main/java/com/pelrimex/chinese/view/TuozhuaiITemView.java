/*
 * A text view styled as an answer tile: centered white text on the progress color, with its text
 * size scaled by ScreenAdapter.
 */
package com.pelrimex.chinese.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.context.AppContext;

public class TuozhuaiITemView extends AppCompatTextView {

	public TuozhuaiITemView(Context context) {
		// Passes null attributes, so tiles built in code get the same styling as inflated ones.
		this(context,null);
	}

	public TuozhuaiITemView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.setBackgroundColor(AppContext.color_progress);
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.getInstance().ComputeWidth(20));
		this.setGravity(Gravity.CENTER);
		this.setTextColor(Color.WHITE);
	}

}
