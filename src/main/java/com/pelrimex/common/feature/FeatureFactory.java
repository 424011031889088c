package com.pelrimex.common.feature;

import com.pelrimex.common.activities.AbstractBaseActivity;

/**
 * The framework's own feature factory. The framework ships no features of its own, so every
 * type is unknown here and gives null; app factories then create their own.
 */
public class FeatureFactory implements IFeatureFactory {

	private static FeatureFactory instance = null;

	private FeatureFactory() {
	}

	public static FeatureFactory getInstance() {
		if (instance == null) {
			instance = new FeatureFactory();
		}
		return instance;
	}

	public Feature createFeature(int featureType, AbstractBaseActivity act) {
		return null;
	}
}
