/*
 * Shows up to eight sections as a fixed grid of four rows with two cells each. Every cell is a
 * PureView showing the first character of the section name in large type beside the rest of the
 * name. The constructor builds all cells once, filling items in row order through createRow;
 * setData then binds sections to cells by index and hides the unused cells. Tapping a bound cell
 * opens the course content for its section.
 */
package com.pelrimex.chinese.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrimex.common.utils.ActivityUtils;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.activities.CourseContentActivity;
import com.pelrimex.finance.context.AppContext;
import com.pelrimex.finance.model.Section;

import java.util.List;

public class SectionGridView extends LinearLayout {

	/**
	 * The size of 8 must equal the four createRow calls times 2 cells.
	 */
	public PureView[] items = new PureView[8];
	/**
	 * One WRAP_CONTENT params object, used for every row added to the grid.
	 */
	LayoutParams itemLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

	public SectionGridView(Context context) {
		super(context);
		createRow(context);
		createRow(context);
		createRow(context);
		createRow(context);
		itemIndex--;
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * Cell i gets section i; with 5 sections, cells 5 to 7 become INVISIBLE, which keeps their
	 * space so the grid shape stays fixed. The list must hold no more than 8 sections.
	 */
	public void setData(List<Section> s) {
		int i = 0;
		for (i = 0; i < s.size(); i++) {
			items[i].setData(s.get(i));
		}
		for (; i < 8; i++) {
			items[i].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Makes each cell its own click listener again, the same wiring createRow already does.
	 */
	public void setClick() {
		for (PureView item : items) {
			item.setOnClickListener(item);
		}
	}

	/**
	 * Field initializers run before the constructor body, so itemIndex and itemLp are ready when
	 * createRow first runs.
	 */
	private int itemIndex = 0;

	private LinearLayout createRow(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		int padding = ScreenAdapter.getInstance().ComputeWidth(20);
		// No bottom padding: the gap between rows comes from the next row's top padding.
		row.setPadding(padding, padding, padding, 0);
		addView(row, itemLp);

		LayoutParams leftLp = new LayoutParams(ScreenAdapter.getInstance().ComputeWidth(500),
				ScreenAdapter.getInstance().ComputeWidth(260));
		// Half the padding goes on each inner side, so the two cells sit one padding apart, for
		// example 10 plus 10 for a computed padding of 20.
		leftLp.rightMargin = padding / 2;
		PureView l = new PureView(context);
		l.setOnClickListener(l);
		row.addView(l, leftLp);
		// The row's left cell takes the even index and its right cell the next odd one.
		items[itemIndex] = l;
		itemIndex++;

		PureView r = new PureView(context);
		r.setOnClickListener(r);
		LayoutParams rightLp = new LayoutParams(ScreenAdapter.getInstance().ComputeWidth(500),
				ScreenAdapter.getInstance().ComputeWidth(260));
		rightLp.leftMargin = padding / 2;
		row.addView(r, rightLp);
		items[itemIndex] = r;
		itemIndex++;

		return row;
	}

	class PureView extends RelativeLayout implements OnClickListener {

		public TextView txtS;
		public TextView txtF;

		public PureView(Context context) {
			super(context);

			setBackgroundColor(Color.WHITE);
			// Id given to txtF so that txtS's RIGHT_OF and ALIGN_TOP rules can refer to it.
			int fid = 2131231;
			setOrientation(LinearLayout.HORIZONTAL);
			RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			flp.addRule(CENTER_VERTICAL);
			flp.addRule(ALIGN_PARENT_LEFT);
			flp.leftMargin = ScreenAdapter.getInstance().ComputeWidth(20);
			txtF = new TextView(context);
			txtF.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.getInstance().ComputeWidth(130));
			txtF.setTextColor(AppContext.color_progress);
			txtF.setId(fid);
			addView(txtF, flp);

			setBackgroundColor(Color.WHITE);
			RelativeLayout.LayoutParams slp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			slp.addRule(RIGHT_OF, fid);
			slp.addRule(ALIGN_TOP, fid);
			slp.leftMargin = ScreenAdapter.getInstance().ComputeWidth(20);
			txtS = new TextView(context);
			txtS.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.getInstance().ComputeWidth(50));
			txtS.setTextColor(Color.BLACK);
			addView(txtS, slp);
		}

		private Section mSection;

		/**
		 * Splits the name after its first character: a name ABCD shows A in the large text and BCD
		 * beside it. The name must not be empty.
		 */
		public void setData(Section s) {
			mSection = s;
			txtF.setText("" + s.name.charAt(0));
			txtS.setText(s.name.substring(1));
		}

		@Override
		public void onClick(View v) {
			// Cells never given data keep a null section, so tapping them does nothing.
			if (mSection != null) {
				Bundle params = new Bundle();
				params.putString(CourseContentActivity.SECTION_IDS_KEY, mSection.getIds());
				ActivityUtils.changeActivity((Activity) getContext(), CourseContentActivity.class, params);
			}
		}

	}

}
