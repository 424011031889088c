/*
 * Supplies the rows of a section dropdown, one per entry in the list given at construction, each a
 * layout inflated through the active activity with a single-line black label sized from
 * screen-scaled values. Rows passed back as convert views are reused, so setup done only for new
 * rows carries over to reused ones.
 */
package com.pelrimex.finance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrevio.exam.R;
import com.pelrimex.common.activities.AbstractBaseActivity;
import com.pelrimex.common.context.AppContext;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.model.Section;

import java.util.ArrayList;

public class SectionListAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so later changes by the caller to this list show on the next
	 * redraw.
	 */
	ArrayList<Section> mSectionList;
	private int mSelectPosition=0;
	public SectionListAdapter(Context context, ArrayList<Section> sectionList, int selectPosition) {
		mSectionList = sectionList;
		mSelectPosition = selectPosition;
	}
	
	public void setSelectPosition(int selectPosition) {
		mSelectPosition = selectPosition;
	}
	
	@Override
	public int getCount() {
		return mSectionList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSectionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout layout = null;
		// A row is inflated only when there is none to reuse, and the text size is set only here
		// because a reused row keeps it; the cast assumes the active activity is an
		// AbstractBaseActivity.
		if (convertView == null) {
			layout = (LinearLayout)((AbstractBaseActivity)AppContext.activeActivity).inflateView(R.layout.dropdown_section_itemview);
			
			TextView textView = (TextView)layout.findViewById(R.id.textSection);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.getInstance().ComputeWidth(60));
		} else {
			layout = (LinearLayout)convertView;
		}
		// Height, single line, ellipsis and maximum width are reapplied on every call, for new and
		// reused rows alike.
		TextView textView = (TextView)layout.findViewById(R.id.textSection);
		textView.getLayoutParams().height = ScreenAdapter.getInstance().ComputeHeight(120);
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setMaxWidth(ScreenAdapter.getInstance().ComputeWidth(600));
		
		textView.setTextColor(Color.BLACK);
		
		Section section = mSectionList.get(position);
		String name = section.name;
		// Names longer than nine characters are cut to their first nine plus "...", so "Accounting
		// Basics" shows as "Accountin...".
		if (name.length()>9) {
			name = name.substring(0, 9);
			name += "...";
		}
		textView.setText(name);
		return layout;
	}
	
	public class Holder {
		TextView textView;
	}
}
