/*
 * Draws one download row: a bold grey section title that takes the free width, with a square
 * DownProgressView on the right. initView builds the children and then calls setData. A null
 * Section produces the "ALL" row. Otherwise the Section gets a back-reference to this row, and the
 * progress view is tagged with that Section.
 */
package com.pelrimex.chinese.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrevio.exam.R;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.model.Section;

public class ToBeDownView extends LinearLayout {

	private TextView textSection;
	public DownProgressView downView;
	ScreenAdapter adapter;

	public ToBeDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing null here means a row inflated from XML always becomes the "ALL" row.
		initView(context, null);
	}

	public ToBeDownView(Context context, Section mBean) {
		super(context);
		initView(context, mBean);
	}

	private void initView(Context context, Section mBean) {
		setTag("notag");
		adapter = ScreenAdapter.getInstance();
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(adapter.ComputeWidth(8 * 3), adapter.ComputeWidth(8 * 3),
				adapter.ComputeWidth(8 * 3), adapter.ComputeWidth(8 * 3));
		setBackgroundColor(Color.WHITE);

		textSection = new TextView(context);
		textSection.getPaint().setFakeBoldText(true);
		textSection.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapter.ComputeWidth(44));
		textSection.setTextColor(Color.rgb(119, 119, 119));
		// A weight of 1 lets the title fill the remaining width, which pushes the progress view
		// against the right padding.
		addView(textSection, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1f));

		downView = new DownProgressView(context,mBean);
		downView.setTag("notag");
		LayoutParams xxLp = new LayoutParams(adapter.ComputeWidth(73),
				adapter.ComputeWidth(73));
		xxLp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		addView(downView, xxLp);

		
		setData(mBean);
	}

	/**
	 * Hides both children and clears the background. setData is private, so only construction
	 * shows them again.
	 */
	public void setEmpty() {
		setBackgroundColor(Color.TRANSPARENT);
		textSection.setVisibility(View.GONE);
		downView.setVisibility(View.GONE);
	}

	private void setData(Section myBean) {
		textSection.setVisibility(View.VISIBLE);
		downView.setVisibility(View.VISIBLE);
		
		// A null section stands for the "ALL" row
		if(null == myBean){
			setBackgroundResource(R.drawable.bottomline);
			textSection.setText("ALL");
			downView.setBackgroundResource(R.drawable.down);
		}else {
			// The model keeps a reference to its row, which lets the code that holds a Section
			// reach the view that shows it.
			myBean.toBeDown=this;
			setBackgroundResource(R.drawable.chapter_item_bg);
			String name = myBean.name;
			if (name.length() >= 15) {
				name = name.substring(0, 15)+"...";
			}
			textSection.setText(myBean.name);
			// Tagging the progress view with the Section ties that view to its data.
			downView.setTag(myBean);
		}
	}
}
