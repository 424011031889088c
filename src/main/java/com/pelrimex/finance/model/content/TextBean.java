/*
 * Text content item: getView inflates the content_text layout through the active activity and
 * fills its TextView with mText, converted by Mtml.fromMtml with images resolved by getLocalImage.
 */
package com.pelrimex.finance.model.content;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.velrevio.exam.R;
import com.pelrimex.common.activities.AbstractBaseActivity;
import com.pelrimex.common.context.AppContext;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.mtml.Mtml;

public class TextBean extends VBText {
    private static final long serialVersionUID = 4921279958430136251L;
    public String mText;

    public TextBean(int order, String pIds, String text) {
        super(order, pIds);
        mText = text;
    }

    @Override
    public View getView(Context context) {

        // Needs AppContext.activeActivity to be a set AbstractBaseActivity, or the cast or the
        // call throws; the context argument only serves image loading.
        View layout = ((AbstractBaseActivity) AppContext.activeActivity).inflateView(R.layout.content_text);
        TextView textView = (TextView) layout.findViewById(R.id.textContent);
        textView.setTextColor(Color.BLACK);
        // Size is given in raw pixels, taken from ScreenAdapter's ComputeWidth(48).
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.getInstance().ComputeWidth(48));
        textView.setText(Mtml.fromMtml(mText, Mtml.getLocalImage(context)));
        return layout;
    }

    @Override
    public String toString() {
        // Returns the raw markup, tags included, not the rendered text.
        return mText;
    }
}
