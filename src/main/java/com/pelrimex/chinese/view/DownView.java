/*
 * Builds one white row of a download list: a bold grey label that takes the spare width and a 73
 * by 73 delete icon on the right. setData fills the row from a Down; given null, it makes the row
 * the "ALL" header. Tapping the icon opens a delete confirm dialog carrying the row's Down. Both
 * constructors start the row in the "ALL" state.
 */
package com.pelrimex.chinese.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrevio.exam.R;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.activities.FinanceBaseActivity;
import com.pelrimex.finance.context.Constants;
import com.pelrimex.finance.dialogs.FinanceDialogFactory;
import com.pelrimex.finance.model.Down;
import com.pelrimex.finance.model.Section;

import java.io.Serializable;

public class DownView extends LinearLayout {
  private Context mContext;
  private TextView textSection;
  private ImageView delImg;
  private Section curSection;

  public DownView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setView(context);
    setData(null);
  }

  public DownView(Context context) {
    super(context);
    setView(context);
    setData(null);
  }

  private void setView(Context context) {
    mContext = context;
    this.setOrientation(LinearLayout.HORIZONTAL);
    this.setGravity(Gravity.CENTER_VERTICAL);
    int padding = ScreenAdapter.getInstance().ComputeWidth(24);
    setPadding(padding, padding, padding, padding);
    setBackgroundColor(Color.WHITE);

    textSection = new TextView(context);
    textSection.getPaint().setFakeBoldText(true);
    textSection.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.getInstance().ComputeWidth(44));
    textSection.setTextColor(Color.rgb(119, 119, 119));
    this.addView(textSection, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, 1));

    delImg = new ImageView(context);
    delImg.setBackgroundResource(R.drawable.xx);
    LinearLayout.LayoutParams xxLp = new LinearLayout.LayoutParams(
            ScreenAdapter.getInstance().ComputeWidth(73),
            ScreenAdapter.getInstance().ComputeWidth(73));
    xxLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
    this.addView(delImg, xxLp);
    // The Down that setData stored as the icon's tag is passed under the key myBean; for the ALL
    // row the tag is null, so null is sent. mContext must be a FinanceBaseActivity.
    delImg.setOnClickListener(new OnClickListener() {

      @Override public void onClick(View v) {
        Bundle b = new Bundle();
        b.putSerializable("myBean", (Serializable) v.getTag());
        FinanceDialogFactory.getInstance()
            .createDialog((FinanceBaseActivity) mContext, Constants.DialogId.Dialog_Confirm_DeletePart, b);
      }
    });
  }

  /**
   * Hides both children and clears the background. A later setData call shows them again and sets
   * a new background.
   */
  public void setEmpty() {
    setBackgroundColor(Color.TRANSPARENT);
    textSection.setVisibility(View.GONE);
    delImg.setVisibility(View.GONE);
  }

  public void setData(Down myBean) {
    this.textSection.setVisibility(View.VISIBLE);
    this.delImg.setVisibility(View.VISIBLE);
    if (myBean == null) {
      this.setBackgroundResource(R.drawable.bottomline);
      textSection.setText("ALL");
      delImg.setTag(null);
    } else {
      this.setBackgroundResource(R.drawable.chapter_item_bg);
      curSection = myBean.getSection();
      String name = curSection.name;
      // Names of 15 or more characters keep their first 15 and gain "...", so a name of exactly 15
      // characters also gets the suffix.
      if (name.length() >= 15) {
        name = name.substring(0, 15) + "...";
      }
      this.textSection.setText(name);
      delImg.setTag(myBean);
    }
  }
}
