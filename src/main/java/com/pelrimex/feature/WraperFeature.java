package com.pelrimex.feature;

import com.pelrimex.common.activities.AbstractBaseActivity;
import com.pelrimex.common.feature.Feature;

/**
 * Feature type 455355 of the reading screens; no screen assigns it.
 */
public class WraperFeature extends Feature {

	public WraperFeature(AbstractBaseActivity act) {
		super(act);
	}

	@Override
	public int getFeatureType() {
		return 455355;
	}
}
