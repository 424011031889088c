package com.pelrimex.feature;

import com.pelrimex.common.activities.AbstractBaseActivity;
import com.pelrimex.common.feature.Feature;

/**
 * Feature type 4566989 of the drag-and-drop screens; no screen assigns it.
 */
public class TuoZhuaiFeature extends Feature {

	public TuoZhuaiFeature(AbstractBaseActivity act) {
		super(act);
	}

	@Override
	public int getFeatureType() {
		return 4566989;
	}
}
