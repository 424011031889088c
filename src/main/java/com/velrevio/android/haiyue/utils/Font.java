package com.velrevio.android.haiyue.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * A text with a style: new Font("12").color(red) gives the text "12" drawn in red.
 */
public class Font {

    private final String text;

    public Font(String text) {
        this.text = text == null ? "" : text;
    }

    public CharSequence color(int color) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
