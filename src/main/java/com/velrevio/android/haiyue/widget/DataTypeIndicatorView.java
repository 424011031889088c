/*
 * A row of text tabs, three by default, with one tab highlighted as current. Tapping a different
 * tab resets the old tab's colour and background, highlights the new one and passes the click
 * straight to the outer listener. A highlight made from code (setTabItemTitles or selectDataType)
 * instead posts the outer listener 500 ms later. userClick tells the two paths apart. Every tab
 * carries its index as its tag.
 */
package com.velrevio.android.haiyue.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrevio.android.haiyue.R;

public class DataTypeIndicatorView extends LinearLayout {

    /**
     * Opaque grey used for tabs that are not selected.
     */
    private static final int Color_Text_Normal = 0xff969696;
    private static final int Color_Text_Highlight = 0x179b4;

    private LinearLayout inner = null;
    private TextView mTxtCurrent = null;
    private TextView mTxtFirst = null;
    private TextView mTxtLast = null;
    /**
     * True only while itemClickListener runs, so highLightTextView does not post a second, delayed
     * callback for a tap that was already forwarded.
     */
    private boolean userClick = false;

    /**
     * Pixel padding, scaled by ScreenAdapter from the design values 30 (sides) and 20 (top and
     * bottom).
     */
    private int mTextPadding = 0;
    private int mTextTBPadding = 0;

    /**
     * One shared params object: each tab wraps its text, and weight 1 splits the spare width
     * equally.
     */
    private LinearLayout.LayoutParams txtViewLp = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

    public TextView getmTxtCurrent() {
        return mTxtCurrent;
    }

    public void setmTxtCurrent(TextView mTxtCurrent) {
        this.mTxtCurrent = mTxtCurrent;
    }

    private OnClickListener outerClickListener = null;

    public DataTypeIndicatorView(Context context) {
        this(context, null);
    }

    public DataTypeIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inner = new LinearLayout(context);
        inner.setOrientation(LinearLayout.HORIZONTAL);
        addView(inner, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);


        // Must be computed before setTabItemTitles below, because addSubView applies this padding
        // to each tab.
        mTextPadding = ScreenAdapter.getInstance(context).ComputeWidth(30);
        mTextTBPadding = ScreenAdapter.getInstance(context).ComputeWidth(20);

        String[] datas = {"周", "月", "年"};
        setTabItemTitles(datas);
    }

    /**
     * Does nothing if the inner row does not exist.
     */
    public void addSubView(View view, LayoutParams param) {
        if (inner != null) {
            inner.addView(view, param);
            view.setPadding(mTextPadding, mTextTBPadding, mTextPadding, mTextTBPadding);
        }
    }

    /**
     * Stores the listener that both taps and programmatic selections are forwarded to.
     */
    public void setItemClickListener(OnClickListener listener) {
        outerClickListener = listener;
        if (outerClickListener != null) {
            if (inner != null && inner.getChildCount() > 0) {}
        }
    }

    /**
     * Out-of-range positions are clamped: with 3 tabs, 5 becomes 2 and -1 becomes 0. With no tabs,
     * pos becomes 0, getChildAt returns null and highLightTextView ignores it.
     */
    public void selectDataType(int pos) {
        if (inner != null) {
            int total = inner.getChildCount();

            if (pos > total - 1) {
                pos = total - 1;
            }

            if (pos < 0) {
                pos = 0;
            }

            TextView view = (TextView) inner.getChildAt(pos);
            highLightTextView(view);
        }
    }

    /**
     * A null or empty array leaves the current tabs unchanged. Otherwise all tabs are rebuilt, the
     * first becomes current, and the first and last are remembered for their rounded backgrounds.
     */
    public void setTabItemTitles(String[] datas) {
        if (datas != null && datas.length > 0) {
            inner.removeAllViews();
            boolean first = true;
            for (int i = 0; i < datas.length; i++) {
                String title = datas[i];
                TextView txt = generateTextView(title, i);
                if (first) {
                    first = false;
                    mTxtCurrent = txt;
                    mTxtFirst = txt;
                }

                mTxtLast = txt;

                addSubView(txt, txtViewLp);
            }

            int total = inner.getChildCount();

            for (int i = 0; i < total; i++) {
                TextView view = (TextView) inner.getChildAt(i);
                // Replaces the Long tag set by generateTextView with an Integer index.
                view.setTag(i);

                if (view == mTxtCurrent) {
                    // userClick is false here, so a delayed callback is posted. Its listener null
                    // check runs when it fires, so a listener set within 500 ms of construction
                    // still receives the first tab.
                    highLightTextView(view);
                } else {
                    resetTextViewColor(view);
                }

            }
        }
    }

    private OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // A tap on the tab that is already current is ignored.
            if (v != null && v instanceof TextView && v != mTxtCurrent) {
                userClick = true;
                resetTextViewColor(mTxtCurrent);
                mTxtCurrent = (TextView) v;
                highLightTextView(mTxtCurrent);

                if (outerClickListener != null) {
                    outerClickListener.onClick(v);
                }

                userClick = false;
            }
        }
    };

    /**
     * Resets the previous current tab if it differs, and sets only the highlight colour and
     * padding. Outside a tap, it also schedules the outer listener 500 ms later.
     */
    private void highLightTextView(final TextView txtView) {
        if (txtView != null) {
            if (mTxtCurrent != txtView) {
                resetTextViewColor(mTxtCurrent);
                mTxtCurrent = txtView;
            }
            txtView.setTextColor(getResources().getColor(R.color.indicator_border_thick));

            txtView.setPadding(mTextPadding, mTextTBPadding, mTextPadding, mTextTBPadding);
            if (!userClick) {
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (outerClickListener != null) {
                            outerClickListener.onClick(txtView);
                        }
                    }
                }, 500);
            }
        }
    }

    private void resetTextViewColor(TextView txtView) {
        if (txtView != null) {
            txtView.setTextColor(Color_Text_Normal);

            // A single tab is both first and last, and gets the left-rounded background.
            if (txtView == mTxtFirst) {
                txtView.setBackgroundResource(R.drawable.indicator_left_round_normal);
            } else if (txtView == mTxtLast) {
                txtView.setBackgroundResource(R.drawable.indicator_right_round_normal);
            } else {
                txtView.setBackgroundResource(R.drawable.indicator_center_normal);
            }

            // Padding is applied again after setBackgroundResource, because a background
            // drawable's padding replaces the view's own padding.
            txtView.setPadding(mTextPadding, mTextTBPadding, mTextPadding, mTextTBPadding);
        }
    }

    /**
     * The text is parsed as HTML and shown at 16 sp. Every tab shares the internal click listener.
     */
    private TextView generateTextView(String text, long id) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color_Text_Normal);
        tv.setText(Html.fromHtml(text));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        tv.setTag(id);
        tv.setOnClickListener(itemClickListener);
        return tv;
    }
}
