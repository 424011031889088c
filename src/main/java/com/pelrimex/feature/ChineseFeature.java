package com.pelrimex.feature;

import android.view.WindowManager;

import com.pelrimex.common.activities.AbstractBaseActivity;
import com.pelrimex.common.feature.Feature;

/**
 * The course screens' common feature. While the player shows full screen it hides the status
 * bar (fullInnerView) and gives it back for the windowed view (originalInnerView).
 */
public class ChineseFeature extends Feature {

	public ChineseFeature(AbstractBaseActivity act) {
		super(act);
	}

	@Override
	public int getFeatureType() {
		return 4566988;
	}

	public void fullInnerView() {
		targetActivity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void originalInnerView() {
		targetActivity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
