/*
 * A lazily created singleton that resolves feature type codes for this package's activities. It
 * asks the shared FeatureFactory first. Only when that returns null does it map four codes of its
 * own to WraperFeature, MediaPlayerFeature, ChineseFeature or TuoZhuaiFeature. Any other code left
 * unresolved returns null.
 */
package com.pelrimex.chinese;

import com.pelrimex.common.activities.AbstractBaseActivity;
import com.pelrimex.common.feature.Feature;
import com.pelrimex.common.feature.FeatureFactory;
import com.pelrimex.common.feature.IFeatureFactory;
import com.pelrimex.feature.ChineseFeature;
import com.pelrimex.feature.MediaPlayerFeature;
import com.pelrimex.feature.TuoZhuaiFeature;
import com.pelrimex.feature.WraperFeature;

public class VbFeatureFactory implements IFeatureFactory {

	private static VbFeatureFactory instance = null;

	/**
	 * The constructor is private, so getInstance is the only way to get an instance.
	 */
	private VbFeatureFactory() {

	}

	public static VbFeatureFactory getInstance() {
		if (instance == null) {
			instance = new VbFeatureFactory();
		}

		return instance;
	}

	public Feature createFeature(int featureType, AbstractBaseActivity act) {
		Feature feature = FeatureFactory.getInstance().createFeature(
				featureType, act);

		// The shared factory takes precedence, so a code it already resolves never reaches these
		// branches.
		if (feature == null) {
			if (featureType == 455355)
				feature = new WraperFeature(act);
			else if (featureType == 4566987)
				feature = new MediaPlayerFeature(act);
			else if (featureType == 4566988)
				feature = new ChineseFeature(act);
			else if (featureType == 4566989)
				feature = new TuoZhuaiFeature(act);
		}

		return feature;
	}
}
