/*
 * Base for tag handlers: an opening tag leaves the handler itself as a zero-length mark at the end
 * of the output, and the closing tag finds the latest mark of the same class, removes it and hands
 * the text between it and the current end to doAction.
 */
package com.pelrimex.mtml;

import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;

import org.xml.sax.XMLReader;

public abstract class MtmlHandler {

	private String mTagName;

	MtmlHandler(String tagName) {
		mTagName = tagName;
	}

	/**
	 * Returns the last span of the given kind in getSpans order, or null when there is none.
	 */
	protected Object getLast(Spanned text, Class<?> kind) {
		Object[] objs = text.getSpans(0, text.length(), kind);

		if (objs.length == 0) {
			return null;
		} else {
			return objs[objs.length - 1];
		}
	}

	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {

		if (mTagName.equals(tag)) {
			if (opening) {
				// Mark the opening position with this handler as a zero-length span
				int length = output.length();
				output.setSpan(this, length, length, Spannable.SPAN_MARK_MARK);
			} else {
				// Searching by the handler's own class keeps each subclass closing only its own
				// marks.
				Object o = getLast(output, getClass());
				int where = output.getSpanEnd(o);
				int length = output.length();
				output.removeSpan(o);
				doAction(output, where, length);
			}
		}
	}

	public abstract void doAction(Editable output, int start, int end);

}
