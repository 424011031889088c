/*
 * Builds one tab cell in code: a thin grey divider pinned to the right edge and centred
 * vertically, a bold black name label centred in the cell, and a bottom strip that runs from the
 * left edge up to the divider. Only the constructor that takes a name creates these children. The
 * other two constructors leave every child null, so setRight works only after the name
 * constructor.
 */
package com.pelrimex.chinese.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrevio.exam.R;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.context.AppContext;

public class TabWidgetLayout extends RelativeLayout {

    RelativeLayout.LayoutParams nameLp = null;
    RelativeLayout.LayoutParams rightLp;

    private TextView textName;
    private LinearLayout layRight;
    private LinearLayout layBottom;

    public TabWidgetLayout(Context context) {
        super(context, null);
    }

    public TabWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabWidgetLayout(Context context, String name) {
        super(context);
        layRight = new LinearLayout(context);
        layRight.setBackgroundColor(Color.rgb(192, 192, 192));
        // The divider is sized in raw pixels (3 by 72), while the label and the strip are scaled
        // through ScreenAdapter.
        rightLp = new RelativeLayout.LayoutParams(3, 72);
        rightLp.addRule(ALIGN_PARENT_RIGHT);
        rightLp.addRule(CENTER_VERTICAL);
        // The id lets the bottom strip's LEFT_OF rule refer to the divider, so it must be set
        // before that rule takes effect.
        layRight.setId(R.id.tab_right);
        addView(layRight, rightLp);


        textName = new TextView(context);
        textName.setText(name);
        // The size is given in pixels taken from ScreenAdapter's width computation, so the text
        // scales the same way as the scaled boxes.
        textName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.getInstance().ComputeWidth(54));
        textName.setTextColor(Color.BLACK);
        textName.getPaint().setFakeBoldText(true);
        textName.setGravity(Gravity.CENTER);
        textName.setId(R.id.tab_name);
        nameLp = new RelativeLayout.LayoutParams(
                ScreenAdapter.getInstance().ComputeWidth(255),
                ScreenAdapter.getInstance().ComputeWidth(24 * 6));
        nameLp.addRule(CENTER_IN_PARENT);
        addView(textName, nameLp);

        layBottom = new LinearLayout(context);
        layBottom.setBackgroundResource(AppContext.drawable_tabmini);
        RelativeLayout.LayoutParams bottomLp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, ScreenAdapter.getInstance()
                .ComputeWidth(19));
        bottomLp.addRule(ALIGN_PARENT_BOTTOM);
        // MATCH_PARENT combined with LEFT_OF makes the strip end at the divider's left edge
        // instead of spanning the whole cell.
        bottomLp.addRule(LEFT_OF, R.id.tab_right);
        addView(layBottom, bottomLp);
    }

    /**
     * INVISIBLE still keeps the divider's space, so the bottom strip still stops short of the
     * right edge.
     */
    public void setRight() {
        layRight.setVisibility(INVISIBLE);
    }
}
