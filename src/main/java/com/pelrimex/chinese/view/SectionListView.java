/*
 * Lists sections as single-line text rows. Each row is a recycled MyChapterItemView showing the
 * section name cut to 13 characters. setData replaces the adapter with one over the given list,
 * and that adapter maps positions straight onto the list with no extra rows.
 */
package com.pelrimex.chinese.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.model.Section;

import java.util.ArrayList;
import java.util.List;

public class SectionListView extends ListView {

	ScreenAdapter screenAdapter;
	private Context mContext;
	private MyAdapter myAdapter;

	public SectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		screenAdapter = ScreenAdapter.getInstance();
		mContext = context;
		// The divider height and all text sizes go through the shared ScreenAdapter.
		setDividerHeight(screenAdapter.ComputeWidth(10));
		myAdapter = new MyAdapter(new ArrayList<Section>());
	}

	public SectionListView(Context context) {
		this(context, null);
	}

	public SectionListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setData(List<Section> data) {
		setAdapter(new MyAdapter(data));
	}

	class MyChapterItemView extends AppCompatTextView {

		public MyChapterItemView(Context context) {
			super(context);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, screenAdapter.ComputeWidth(20));
			setTextColor(Color.rgb(60, 60, 60));
			setGravity(Gravity.CENTER_VERTICAL);

			int textLeftpadding = screenAdapter.ComputeWidth(26);
			// Only the left padding changes; the other sides keep the TextView's current padding.
			setPadding(textLeftpadding, getPaddingTop(), getPaddingRight(), getPaddingBottom());
		}

	}

	class MyAdapter extends BaseAdapter {
		private List<Section> mData;

		public MyAdapter(List<Section> data) {
			mData = data;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Section getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyChapterItemView myView;
			// Only MyChapterItemViews are created here, so a recycled view can be cast back to
			// one.
			if (convertView == null) {
				myView = new MyChapterItemView(mContext);
			} else {
				myView = (MyChapterItemView) convertView;
			}
			Section section = getItem(position);
			String name = section.name;
			// Names longer than 13 characters become their first 13 plus an ellipsis: a
			// 20-character name shows 16 characters, while a name of exactly 13 is left whole.
			if(name.length()>13){
				name = name.substring(0, 13);
				name = name + "...";
			}
			myView.setText(name);
			// Full width and wrapping height, set again on every bind.
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			myView.setLayoutParams(lp);
			return myView;
		}

	}
}
