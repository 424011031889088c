package com.velrevio.android.haiyue.album.util;

import android.support.annotation.StringRes;
import android.widget.EditText;

/**
 * Helpers for input fields.
 */
public class Utils {

	/** Clears the field and shows the message as its hint in the given colour. */
	public static void setHint(EditText editText, @StringRes int resId, int color) {
		editText.setText("");
		editText.setHint(resId);
		editText.setHintTextColor(color);
	}
}
