/*
 * Shows a scrolling vertical column of ToBeDownView rows built from a list of Sections. setData
 * turns nested Sections into flat rows and keeps mDataList in the same order as the rows on
 * screen. Every row shares one LayoutParams object, with a scaled height of 144 and scaled margins
 * of 13 above and below. The inner MyAdapter builds the same kind of row for an adapter-backed
 * list, one new view per position.
 */
package com.pelrimex.chinese.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.model.Section;

import java.util.ArrayList;
import java.util.List;

public class ToBeDownListView extends ScrollView{

	private Context mContext;
	LinearLayout layContainer;
	LinearLayout.LayoutParams lp;
	ScreenAdapter adapter;
	
	/**
	 * Holds one entry per row, in display order. Sub-section rows hold fresh copies, and leaf
	 * sections are stored as the original objects.
	 */
	public List<Section> mDataList = new ArrayList<Section>();

	public ToBeDownListView(Context context) {
		this(context, null);
	}

	public ToBeDownListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ToBeDownListView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		adapter = ScreenAdapter.getInstance();
		layContainer = new LinearLayout(context);
		layContainer.setOrientation(LinearLayout.VERTICAL);
		// ScrollView accepts only one direct child, so every row goes into this container.
		addView(layContainer);
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.getInstance().ComputeWidth(144));
		lp.setMargins(0, ScreenAdapter.getInstance().ComputeWidth(13), 0, ScreenAdapter.getInstance().ComputeWidth(13));
	}
	
	public void setData(List<Section> data) {
		// Clearing both first makes a repeated call replace the rows instead of appending to them.
		mDataList.clear();
		layContainer.removeAllViews();
		// The nested lists are checked in a fixed order: childSection, dSection, fSection, then
		// bSection. Only the first non-empty one yields rows. For example, a section with 2
		// children and 3 dSection entries gives 2 rows.
		for (Section s : data) {
			// Sections with sub-sections are flattened into one row per sub-section
			if (s.childSection.size() > 0) {
				for (Section cs : s.childSection) {
					// The copy takes its order and ids from the constructor, then gets mIds, name
					// and video assigned. Its other fields keep their defaults, and the row view
					// links itself to this copy, not to the nested original.
					Section ns = new Section(cs.getOrder(), cs.getIds());
					ns.mIds = cs.mIds;
					// A parent named "A" with a child named "1" produces the row name "A(1)".
					ns.name = s.name + "(" + cs.name + ")";
					ns.video = cs.video;
					mDataList.add(ns);
					ToBeDownView myView = new ToBeDownView(mContext, ns);
					layContainer.addView(myView, lp);
				}
			}else if (s.dSection.size() > 0) {
				for (Section cs : s.dSection) {
					Section ns = new Section(cs.getOrder(), cs.getIds());
					ns.mIds = cs.mIds;
					// In this branch and the two after it, a fixed label replaces the parent's
					// name, and the sub-section's name is wrapped in brackets.
					ns.name = "单韵母("+cs.name+")";
					ns.video = cs.video;
					mDataList.add(ns);
					ToBeDownView myView = new ToBeDownView(mContext, ns);
					layContainer.addView(myView, lp);
				}
			}else if (s.fSection.size() > 0) {
				for (Section cs : s.fSection) {
					Section ns = new Section(cs.getOrder(), cs.getIds());
					ns.mIds = cs.mIds;
					ns.name = "复韵母("+cs.name+")";
					ns.video = cs.video;
					mDataList.add(ns);
					ToBeDownView myView = new ToBeDownView(mContext, ns);
					layContainer.addView(myView, lp);
				}
			}else if (s.bSection.size() > 0) {
				for (Section cs : s.bSection) {
					Section ns = new Section(cs.getOrder(), cs.getIds());
					ns.mIds = cs.mIds;
					ns.name = "鼻韵母("+cs.name+")";
					ns.video = cs.video;
					mDataList.add(ns);
					ToBeDownView myView = new ToBeDownView(mContext, ns);
					layContainer.addView(myView, lp);
				}
			}else {
				// A section with no nested entries becomes a row of its own, unchanged.
				mDataList.add(s);
				ToBeDownView myView = new ToBeDownView(mContext, s);
				layContainer.addView(myView, lp);
			}
		}
	}

	/**
	 * getView ignores convertView and builds a new row each time, sized to the same scaled height
	 * of 144 as the rows in the scroll layout.
	 */
	class MyAdapter extends BaseAdapter {
		private List<Section> mData;

		public void setData(List<Section> data) {
			mData = data;
		}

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
			Section myBean = getItem(position);

			ToBeDownView myView = new ToBeDownView(mContext, myBean);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					adapter.ComputeWidth(144));
			myView.setLayoutParams(lp);

			return myView;
		}

	}
}
