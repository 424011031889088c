/*
 * Clickable span that colors text with the static c, removes the underline and holds the media
 * path that getMediaPath returns; onClick does nothing.
 */
package com.pelrimex.compents;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class MediaSpan extends ClickableSpan {

	/**
	 * Shared by all instances, so reassigning it recolors spans on their next draw.
	 */
	public static int c=Color.rgb(205, 121, 0);

	private String mMediaPath;

	public MediaSpan(String mediapath) {
		mMediaPath = mediapath;
	}

	public String getMediaPath() {
		return mMediaPath;
	}

	@Override
	public void onClick(View widget) {	

	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(c);
		ds.setUnderlineText(false);
	}
}
