/*
 * Top-right toolbar of three icon buttons (download, favorite and setting, from left to right)
 * that open the download and favorites screens from the hosting Activity. Screens choose which
 * buttons show by calling setNoSetting, hideAllBtn or setBtnForContent after construction.
 */
package com.pelrimex.chinese.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velrevio.exam.R;
import com.pelrimex.chinese.MyDownActivity;
import com.pelrimex.chinese.MyFavoriteActivity;
import com.pelrimex.common.utils.ActivityUtils;

public class RightTopView extends LinearLayout implements View.OnClickListener {
	private Button btnSetting;
	private Button btnFavorite;
	private Button btnDownload;
	/**
	 * Context cast to Activity, so the view must be inflated in an Activity; only the attribute
	 * constructor sets this field and builds the buttons.
	 */
	private Activity targetActivity;

	public RightTopView(Context context) {
		super(context, null);
	}

	public RightTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		targetActivity = (Activity) context;
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundResource(R.drawable.right_top_bg);
		// Sizes and margins are raw pixels with no screen scaling: each button is 72 by 72, with
		// 50 on both sides and 40 above.
		int btnW = 72;
		int btnH = 72;
		int m = 50;
		// Each button gets its own LayoutParams instance carrying the same values.
		LayoutParams smallLp = new LayoutParams(btnW, btnH);
		smallLp.gravity = Gravity.RIGHT | Gravity.TOP;
		smallLp.rightMargin = m;
		smallLp.leftMargin = m;
		smallLp.topMargin = 40;
		LayoutParams smallLp1 = new LayoutParams(btnW, btnH);
		smallLp1.gravity = Gravity.RIGHT | Gravity.TOP;
		smallLp1.rightMargin = m;
		smallLp1.leftMargin = m;
		smallLp1.topMargin = 40;
		LayoutParams smallLp2 = new LayoutParams(btnW, btnH);
		smallLp2.gravity = Gravity.RIGHT | Gravity.TOP;
		smallLp2.rightMargin = m;
		smallLp2.leftMargin = m;
		smallLp2.topMargin = 40;

		btnSetting = new Button(context);
		btnSetting.setId(R.id.btn_setting);
		btnSetting.setOnClickListener(this);
		btnSetting.setBackgroundResource(R.drawable.setting);
		btnFavorite = new Button(context);
		btnFavorite.setId(R.id.btn_favorite);
		btnFavorite.setOnClickListener(this);
		btnFavorite.setBackgroundResource(R.drawable.favorite);
		btnDownload = new Button(context);
		btnDownload.setId(R.id.btn_download);

		btnDownload.setOnClickListener(this);
		btnDownload.setBackgroundResource(R.drawable.download);

		addView(btnDownload, smallLp);
		addView(btnFavorite, smallLp1);
		addView(btnSetting, smallLp2);
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by the ids assigned in the constructor.
		if (v.getId() == R.id.btn_setting) {

		} else if (v.getId() == R.id.btn_favorite) {
			ActivityUtils.changeActivity(targetActivity, MyFavoriteActivity.class);
		} else if (v.getId() == R.id.btn_download) {
			ActivityUtils.changeActivity(targetActivity, MyDownActivity.class);
		}
	}

	public void setNoSetting() {
		btnSetting.setVisibility(GONE);
	}

	public void hideAllBtn() {
		btnDownload.setVisibility(GONE);
		btnSetting.setVisibility(GONE);
		btnFavorite.setVisibility(GONE);
	}

	/**
	 * Content screens keep only the favorite button.
	 */
	public void setBtnForContent() {
		btnDownload.setVisibility(GONE);
		btnSetting.setVisibility(GONE);
		btnFavorite.setVisibility(VISIBLE);
	}
}
