/*
 * Lays out a list of sections as a four-column grid of tappable text tiles and keeps one tile
 * highlighted. setData rebuilds the tiles and highlights the first. A tap highlights the chosen
 * tile, resets the rest, and sends the matching Section to the host FinanceBaseActivity as a
 * msg_play_media message. Tile index and list index must stay aligned, which holds because setData
 * adds only these TextViews, in list order.
 */
package com.pelrimex.chinese.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrevio.exam.R;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.activities.FinanceBaseActivity;
import com.pelrimex.finance.model.Section;

import java.util.List;

public class SubSectionView extends RelativeLayout implements View.OnClickListener {
	ScreenAdapter screenAdapter = null;
	private List<Section> mData;
	private Context mContext;
	FinanceBaseActivity activity;

	public SubSectionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// The host must be a FinanceBaseActivity, since taps report back through its
		// sendActivityMessage.
		activity = (FinanceBaseActivity) context;
		setBackgroundColor(Color.WHITE);
		screenAdapter = ScreenAdapter.getInstance();
		setPadding(screenAdapter.ComputeWidth(24), screenAdapter.ComputeWidth(24), screenAdapter.ComputeWidth(24),
				screenAdapter.ComputeWidth(24));

	}

	public SubSectionView(Context context) {
		this(context, null);
	}

	public SubSectionView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setData(List<Section> data) {
		// Old tiles are removed first, so repeated calls neither stack tiles nor shift the child
		// indexes that onClick relies on.
		this.removeAllViews();
		mData = data;
		int left = screenAdapter.ComputeWidth(24);
		int top = screenAdapter.ComputeWidth(24);
		int w = screenAdapter.ComputeWidth(228);
		int h = screenAdapter.ComputeWidth(114);
		int textSize = screenAdapter.ComputeWidth(66);
		{
			for (int i = 0; i < data.size(); i++) {
				Section s = data.get(i);
				LayoutParams itemLp = new LayoutParams(w, h);
				// Tiles are placed by margins: i = 5 falls in column 1 and row 1, so its
				// leftMargin is left + w and its topMargin is h + top.
				int x = (i % 4) * (left + w);
				int y = (i / 4) * (h + top);
				itemLp.topMargin = y;
				itemLp.leftMargin = x;
				TextView text = new TextView(mContext);
				if (i == 0) {
					text.setBackgroundResource(R.drawable.subsection_select);
					text.setTextColor(Color.WHITE);
				} else {
					text.setBackgroundResource(R.drawable.subsection_normal);
					text.setTextColor(Color.BLACK);
				}
				text.setText(s.name);
				text.setGravity(Gravity.CENTER);
				addView(text, itemLp);
				text.setOnClickListener(this);
			}
		}

	}

	@Override
	public void onClick(View view) {
		// Walks every tile so that exactly one stays selected; the tapped tile's child index picks
		// the matching section from mData.
		for (int i = 0; i < getChildCount(); i++) {
			TextView v = (TextView) getChildAt(i);
			if (v == view) {
				v.setBackgroundResource(R.drawable.subsection_select);
				v.setTextColor(Color.WHITE);
				Message msg = new Message();
				msg.what = FinanceBaseActivity.msg_play_media;
				msg.obj = mData.get(i);
				activity.sendActivityMessage(msg);
			} else {
				v.setBackgroundResource(R.drawable.subsection_normal);
				v.setTextColor(Color.BLACK);
			}
		}

	}
}
