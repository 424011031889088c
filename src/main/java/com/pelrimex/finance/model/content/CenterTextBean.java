/*
 * Builds a text row from HTML-formatted text, centred horizontally, in the app's progress colour
 * and at the normal text size. It inflates through the currently active activity rather than the
 * Context passed in, so that activity must be an AbstractBaseActivity when getView runs.
 */
package com.pelrimex.finance.model.content;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrevio.exam.R;
import com.pelrimex.common.activities.AbstractBaseActivity;
import com.pelrimex.common.context.AppContext;
import com.pelrimex.finance.context.Constants;

public class CenterTextBean extends VBText {

	private static final long serialVersionUID = 4921279958430136251L;
	public  String mText;

	public CenterTextBean(int order, String pIds, String text) {
		super(order, pIds);
		mText = text;
	}

	@Override
	public View getView(Context context) {
		AbstractBaseActivity activity = (AbstractBaseActivity)AppContext.activeActivity;
		
		LinearLayout layout = (LinearLayout) activity.inflateView(R.layout.content_text);
		TextView textView = (TextView)layout.findViewById(R.id.textContent);
		textView.setText(Html.fromHtml(mText));
		textView.setTextColor(com.pelrimex.finance.context.AppContext.color_progress);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Constants.normal_text_size);
		// Each line's height becomes 1.3 times the font height plus 20 pixels, the same spacing
		// DialogBean uses.
		textView.setLineSpacing(20, 1.3f);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
        return layout;
	}

	@Override
	public String toString() {
		return mText;
	}
}
